/*
 * Lets the user write a text post, tag it, optionally attach an image, and create it through
 * FirebaseRepository. onCreate copies the arguments into msg and format, and onCreateView wires
 * the views, loads any starting image and shows the text in the chosen transliteration. Pressing
 * send disables the button, may ask for a display name, and calls submitPost. submitPost either
 * creates the post at once with msg.img or hands off to uploadImage, which creates it with the
 * storage download URL. The fields msg, imageUri, format and the enabled state of btnSend are
 * shared by the dialogs and callbacks: each path that stops without posting turns send back on.
 * Picking an image goes through a permission check and pickImage, and onActivityResult then caches
 * the picked bitmap as a JPEG.
 */
package com.brasatia.kalimat.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.UploadTask;
import com.brasatia.kalimat.MainActivity;
import com.brasatia.kalimat.R;
import com.brasatia.kalimat.adapter.TagAdapter;
import com.brasatia.kalimat.config.ApiClientFactory;
import com.cloud.backend.api.messages.MessagesApi;
import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.config.SharedDefaults;
import com.brasatia.kalimat.listener.ActionListener;
import com.brasatia.kalimat.data.MsgModel;
import com.brasatia.kalimat.data.UserPostModel;
import com.brasatia.kalimat.firebase.FirebaseRepository;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the editor state that its dialogs and async callbacks share. onCreate must run before
 * onCreateView, because onCreateView reads msg.img and applyFormatting reads msg.msg.
 */
public class NewPostFragment extends Fragment {

    /**
     * JPEG copy written by saveBitmap, set after loading or picking an image and set to null by
     * the delete dialog.
     */
    File imageFile = null;
    private MessagesApi settings;
    /**
     * Share target queued for onResume, together with pendingFile; null means nothing is queued.
     */
    private String pendingPackage = null;
    private LinearLayoutManager layoutManager;
    private TagAdapter tagAdapter;
    private RecyclerView itemsList;
    private ProgressBar progressBar;
    File pendingFile = null;
    /**
     * Created in onCreate. msg.msg holds the unformatted source text, msg.img holds an image URL
     * or "0", and msg.msg_item_type selects the share URL.
     */
    MsgModel msg = null;
    EditText msgEditor;
    ImageView btnSend;
    ImageView formatButton;
    ImageView copyButton;
    /**
     * Copied from the "is_post" argument in onCreate.
     */
    int isPost = -1;
    /**
     * -1 shows the source text as it is; any other value is passed to AppUtils.transliterate as
     * the style index.
     */
    int format = -1;
    ImageView imageView;
    ImageView addImageButton;

    TextInputLayout tagInputLayout;
    EditText tagEditText;

    /**
     * A non-null value makes submitPost upload this image before it creates the post.
     */
    Uri imageUri = null;
    String imageUrl = null;
    com.google.firebase.storage.FirebaseStorage storage;
    String pendingText = null;

    public NewPostFragment() {

    }

    /**
     * Stores the values under the keys that onCreate reads back. An isPost of 1 later becomes
     * msg_item_type 10, and any other value becomes 1.
     */
    public static NewPostFragment newInstance(String id, int format, String msg, int isPost, String img) {

        NewPostFragment startFragment = new NewPostFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("format", format);
        bundle.putString("msg", msg);
        bundle.putString("img", img);
        bundle.putInt("is_post", isPost);
        startFragment.setArguments(bundle);
        return startFragment;
    }

    String imageId = "0";
    /**
     * Writes the bitmap as a JPEG at quality 100 into an app folder under external storage, named
     * by a timestamp with one-second resolution. It first deletes every file already in that
     * folder, so only the newest image is kept. It calls getActivity, so the fragment must be
     * attached.
     */
    private File saveBitmap(Bitmap bitmap) throws FileNotFoundException {

        String timeStamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
        String path = Environment.getExternalStorageDirectory() + "/Android/data/" + getActivity().getPackageName() + "/share/";
        String name = timeStamp + ".jpg";
        File dir = new File(path);
        // mkdirs also creates any missing parent folders.
        if (!dir.exists())
            dir.mkdirs();

        // clear previously shared images
        try {
            // listFiles returns null if the path is not a readable folder; the resulting exception
            // is caught by the outer catch, so the new file is still written.
            File[] files = dir.listFiles();
            for (File f : files) {
                try {
                    f.delete();
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        File root = new File(path + name);
        // A FileNotFoundException thrown here reaches the caller, which is why the method declares
        // it.
        FileOutputStream out = new FileOutputStream(root);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        try {
            out.close();
        } catch (Exception e) {
        }
        return root;
    }

    /**
     * A msg_item_type of 1 selects the article page, and any other value, including 10 for posts,
     * selects the posts page. Both append msg.id as the id parameter.
     */
    private String getShareUrl() {
        if (msg.msg_item_type == 1) {
            return "https://mersal-engine.appspot.com/getarticle.jsp?id=" + msg.id;
        } else
            return "https://mersal-engine.appspot.com/show_posts.jsp?id=" + msg.id;
    }

    private String getShareText() {
        // Falls back to the literal "OK" when the editor is missing or empty, so the share text is
        // never empty.
        return (msgEditor != null && msgEditor.getText().length() > 0) ? String.valueOf(msgEditor.getText()) : "OK";
    }

    /**
     * Shown when send is pressed with no usable display name. OK stores the name and submits,
     * while every other way out turns send back on, since the send handler disabled it.
     */
    private void showDisplayNameDialog() {
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.Theme_ThemeDark_Dialog_Alert);
        getLayoutInflater(null);
        final EditText edittext = new EditText(this.getActivity());
        edittext.setInputType(InputType.TYPE_CLASS_TEXT);
        dialog.setView(edittext);
        dialog.setTitle(R.string.display_name)

                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String value = edittext.getText().toString();

                        try {
                            // A blank or whitespace-only name turns send back on and returns
                            // before anything is stored, so no post is made.
                            if (value.isEmpty() || value.length() == 0 || value.trim().length() == 0) {
                                btnSend.setEnabled(true);
                                return;
                            } else {
                                // The send handler reads this key, so a stored name stops the
                                // dialog from appearing on later sends.
                                AppUtils.setStringPrefDefault("display_name", value);
                                // submitPost repeats its own text and tag checks; any exception it
                                // throws is swallowed by the catch below.
                                submitPost();
                            }
                        } catch (Exception ze) {

                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        btnSend.setEnabled(true);
                        dialog.cancel();
                    }
                })
        ;
        // Back or a tap outside cancels without the button, and send comes back all the same.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                btnSend.setEnabled(true);
            }
        });

        dialog.create().show();
    }

    /**
     * Builds the dialog on the first call only and reuses the same instance afterwards.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(
                    getActivity(),
                    R.style.Theme_ThemeDark_Dialog_Alert);

            alertDialogBuilder.setView(R.layout.dialog_progress);
            progressDialog = alertDialogBuilder.create();

        }
        progressDialog.show();
    }

    /**
     * The null check allows this to be called before the dialog was ever shown.
     */
    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Steps run in this order: reject empty text, move any typed tag into the adapter, require at
     * least one tag, then upload or post. For example, with text "hi", "news" still typed in the
     * tag field and no tags in the list, "news" is added, the tag count becomes 1 and the post
     * goes ahead.
     */
    private void submitPost() {

        if (msgEditor.getText().toString().trim().length() == 0) {
            btnSend.setEnabled(true);
        } else {

            // A tag that was typed but not confirmed with Enter still counts, so the user does not
            // have to press Enter.
            if (tagEditText.getText().length() > 0) {
                tagAdapter.addTag(tagEditText.getText().toString());
                tagEditText.setText("");
            }

            // The error shows on the tag field and is turned off by the Enter handler once a tag
            // is added.
            if (tagAdapter.tags.size() == 0) {
                tagInputLayout.setError(getString(R.string.tag_req));
                btnSend.setEnabled(true);
            } else {
                showProgressDialog();
                // With a picked image, the post is created later in uploadImage's success
                // callback, and the progress dialog stays up until then.
                if (imageUri != null) {
                    uploadImage(imageUri);
                } else {
                    final UserPostModel p = new UserPostModel();
                    // The image the editor opened with, or "0" (no image), the marker the view setup
                    // checks and the delete dialog sets.
                    p.img = msg.img;
                    p.msg = msgEditor.getText().toString();
                    try {
                        // The email field receives the signed-in user's UID and keeps the model's
                        // default when no user is signed in.
                        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                            p.email = FirebaseAuth.getInstance().getCurrentUser().getUid();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Tags become map keys set to true, so a tag entered twice is stored once.
                    for (String s : tagAdapter.tags) {
                        p.tags.put(s, true);
                    }

                    // The confirmation toasts show right after this call, without waiting for any
                    // result from the repository.
                    FirebaseRepository.createUserPost(p);
                    hideProgressDialog();
                    btnSend.setEnabled(true);
                    AppUtils.showToast(getString(R.string.send_succeed), 2);
                    AppUtils.showCustomToast(getString(R.string.wating_approval), 2);
                    // Leaves the editor. The null check skips this if the fragment is already
                    // detached.
                    if( getActivity() != null )getActivity().onBackPressed();

                }
            }
        }
    }

    /**
     * Shown when the image is tapped. The icon is tinted with the accent color.
     */
    private void showDeleteImageDialog() {
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(getContext(), R.style.Theme_ThemeDark_Dialog_Alert);
        Drawable icon = VectorDrawableCompat.create(getResources(), R.drawable.ic_delete, null);
        // VectorDrawableCompat.create can return null, in which case the tint is skipped.
        if (icon != null)
            icon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        dialog.setIcon(icon);
        dialog.setMessage(getString(R.string.confirm_delete_image)).setTitle(R.string.delete_image)
                .setIcon(icon)


                .setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Clearing imageUri and msg.img makes submitPost post without an image.
                        imageView.setImageDrawable(null);
                        imageFile = null;
                        imageUri = null;
                        msg.img = "0";

                    }
                })
                .setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })

        ;

        dialog.create().show();
    }

    /**
     * msg.msg keeps the source text and the editor shows its transliterated form, so every style
     * is applied to the source and styles never stack. For example, with msg.msg "abc" and format
     * 3 the editor shows transliterate("abc", 3), and going back to -1 shows "abc" again.
     */
    private void applyFormatting() {


        // When there is no source text yet, whatever is in the editor becomes the source.
        if (msg.msg.isEmpty()) {
            msg.msg = msgEditor.getText().toString();
        }

        if (format == -1) {
            msgEditor.setText(msg.msg);
        } else {
            if (!msg.msg.isEmpty())
                msgEditor.setText(AppUtils.transliterate(msg.msg, format));
        }



    }

    /**
     * Request code 1 is matched in onActivityResult. The MIME type limits what the picker offers.
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/png");
        startActivityForResult(intent, 1);

    }

    /**
     * Below API 23 permissions are granted at install time, so the method returns true. From API
     * 23 on, both read and write must be granted.
     */
    private boolean hasStoragePermission() {
        boolean has = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            int hasWriteStoragePermission = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            int hasReadStoragePermission = ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);

            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED
                    || hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {

                has = false;

            }
        }
        return has;
    }

    /**
     * Explains why storage access is needed before the system prompt. OK requests both permissions
     * with code 1, and cancel only shows an error toast.
     */
    private void showPermissionDialog() {
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.Theme_ThemeDark_Dialog_Alert);

        CharSequence title = AppUtils.styledString(R.string.important);
        dialog.setTitle(title);
        dialog.setIcon(R.drawable.ic_warning);
        dialog.setMessage(R.string.save_permession_confirm_text)


                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                // Requesting through the fragment sends the result to this
                                // fragment's onRequestPermissionsResult.
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                        AppUtils.showCustomToast(getString(R.string.permission_error), Toast.LENGTH_LONG);

                    }
                })

        ;

        dialog.create().show();
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which leaves exists
     * false. An empty name returns false without a lookup.
     */
    private boolean isPackageInstalled(String packagename) {
        boolean exists = false;

        if (!packagename.isEmpty()) {
            PackageManager pm = getActivity().getPackageManager();
            try {
                pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
                exists = true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return exists;
    }

    /**
     * Makes two requests: one puts the image straight into imageView for display, and one delivers
     * the bitmap to a Target that caches it through saveBitmap and keeps it in bitmap.
     */
    private void loadImage(String url) {

        Picasso.with(getActivity()).load(url).into(imageView);

        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                try {
                    // If saveBitmap throws, the view and the bitmap field are not updated by this
                    // callback.
                    imageFile = saveBitmap(bitmap);
                    imageView.setImageBitmap(bitmap);
                    NewPostFragment.this.bitmap = bitmap;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        // This request uses msg.img, and the only shown caller passes msg.img as url, so both
        // requests load the same image.
        Picasso.with(getActivity()).load(msg.img).into(target);

    }

    /**
     * Most recent bitmap from loadImage or from the picker.
     */
    Bitmap bitmap;

    private android.support.v7.app.AlertDialog progressDialog;
    /**
     * While true, shareContent shows a wait message instead of sharing.
     */
    private boolean uploading;

    /**
     * Inflates the layout and wires every control. It reads msg.img, so onCreate must have run
     * first. The cast below requires the host to be MainActivity.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_new_post, container, false);

        itemsList = (RecyclerView) view.findViewById(R.id.items_list);
        RelativeLayout main_panel = (RelativeLayout) view.findViewById(R.id.main_panel);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        tagEditText = (EditText) view.findViewById(R.id.tagEditText);

        msgEditor = (EditText) view.findViewById(R.id.msg_editor);
        copyButton = (ImageView) view.findViewById(R.id.btn_copy);
        tagInputLayout = (TextInputLayout) view.findViewById(R.id.tagEditTexted);


        formatButton = (ImageView) view.findViewById(R.id.btn_format);
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.create_post_txt));
        btnSend = (ImageView) view.findViewById(R.id.btn_send);

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies only when there is text, and confirms with a snackbar anchored to the
                // editor.
                if (msgEditor != null && msgEditor.getText().length() > 0) {
                    AppUtils.copyToClipboard(String.valueOf(msgEditor.getText()));
                    Snackbar snackbar = Snackbar.make(msgEditor,getString(R.string.msg_copied),Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            }
        });

        formatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks for empty text here, and showFormatDialog checks again.
                if (msgEditor != null) {

                    if (msgEditor.getText().length() > 0) {

                        showFormatDialog();
                    } else {
                        AppUtils.showToast(getString(R.string.no_text), Toast.LENGTH_LONG);
                    }

                }

            }
        });

        // Disabling first stops a double tap from posting twice. Each branch that ends without
        // posting turns the button back on.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btnSend.setEnabled(false);
                if (msgEditor.getText().toString().trim().length() == 0) {
                    btnSend.setEnabled(true);
                } else {

                    // ask for a display name if none (or only the default one) is set
                    if ((AppUtils.getStringPrefSafe("display_name", "0").equals("0")) ||
                            (AppUtils.getStringPrefSafe("display_name", "0").equals("الكاتب"))) {
                        // submitPost runs later, from the dialog's OK button.
                        showDisplayNameDialog();
                    } else {
                        submitPost();
                    }
                }

            }
        });

        addImageButton = (ImageView) view.findViewById(R.id.btn_img);
        imageView = (ImageView) view.findViewById(R.id.imageView2);

        int filterColor = ContextCompat.getColor(getContext(), R.color.colorAccent);
        PorterDuffColorFilter imageFilter = new PorterDuffColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);
        Drawable addIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_add_image);
        addIcon.setColorFilter(imageFilter);

        // "0" is the marker for no image; any other value is loaded as a URL.
        if (!msg.img.equals("0")) {
            loadImage(msg.img);
        }
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking starts only once storage permission is granted; otherwise the
                // explanation dialog shows first.
                if (!hasStoragePermission()) {
                    showPermissionDialog();
                } else {

                    pickImage();
                }
            }
        });

        // Tapping the image offers to remove it.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDeleteImageDialog();


            }
        });

        //title
        view.findViewById(R.id.title_ed).setVisibility(View.GONE);

        // Fills the editor from msg.msg, using the format passed in the arguments.
        applyFormatting();


        // Tags scroll in a single horizontal row.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        itemsList.setLayoutManager(layoutManager);

        tagAdapter = new TagAdapter();
        // Removes the tag at pos. The toast reads the tag before removal, because after removal
        // pos points to the next tag or is out of range.
        tagAdapter.setListener(new ActionListener() {
            @Override
            public void onActionWithText(final int pos, final int type, String guid) {
                // SharedDefaults.value is passed as the toast duration.
                AppUtils.showToast("تم حذف " + tagAdapter.tags.get(pos), SharedDefaults.value);
                tagAdapter.tags.remove(pos);
                // notifyItemRemoved updates only that row, so the positions of the later rows
                // shift by one.
                tagAdapter.notifyItemRemoved(pos);
            }

            @Override
            public void onAction(int pos, int type) {


            }
        });
        itemsList.setAdapter(tagAdapter);


        // Enter or D-pad center adds the typed tag, empties the field and clears the missing-tag
        // error. These keys are consumed even when the field is empty, so they never reach the
        // EditText's default handling.
        tagEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            if (tagEditText.getText().length() != 0) {
                                tagAdapter.addTag(tagEditText.getText().toString());
                                tagEditText.setText("");
                                tagInputLayout.setErrorEnabled(false);
                            }
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });


        return view;
    }

    /**
     * When no style is active, the editor text is saved as the source first, so the chosen style
     * is applied to plain text. For example, after "abc" is typed, picking style 5 and then style
     * 7 shows transliterate("abc", 7), not a transform of the styled text.
     */
    public void showFormatDialog() {

        if (msgEditor != null && msgEditor.getText().length() == 0) {
            AppUtils.showToast(getString(R.string.no_text), Toast.LENGTH_LONG);
        } else {

            // isAdded ensures getActivity returns a host for the dialog builder.
            if (isAdded()) {

                if (format == -1) {
                    msg.msg = msgEditor.getText().toString();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String[] items = AppUtils.buildTransliterations();
                builder.setTitle("قم بإختيار نوع الزخرفة");
                builder.setItems(items,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The 'which' argument contains the index
                                // position
                                // of the selected item
                                try {
                                    // Index 22 resets format to -1, so applyFormatting shows the
                                    // source text. Every other index is used as the style.
                                    if (which == 22) {
                                        NewPostFragment.this.format = -1;
                                    } else {
                                        NewPostFragment.this.format = which;
                                    }
                                    applyFormatting();
                                } catch (Exception ze) {

                                }

                            }
                        });
                builder.create().show();
            }
        }
    }

    /**
     * Handles the result for request code 1 from pickImage; other codes are ignored.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {


                    progressBar.setVisibility(View.GONE);
                    final Uri imageUri = data.getData();
                    // setImageURI decodes the image into the view, and the cast below reads its
                    // bitmap back from the view's BitmapDrawable.
                    imageView.setImageURI(imageUri);
                    this.imageUri = imageUri;

                    AppUtils.showToast(getString(R.string.to_delete_img), SharedDefaults.value);
                    imageView.setDrawingCacheEnabled(true);
                    bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

                    try {
                        // A failed save leaves imageFile as it was, and the upload still uses
                        // imageUri.
                        imageFile = saveBitmap(bitmap);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    imageView.setDrawingCacheEnabled(false);

                    // The size is measured from a quality-75 JPEG of the bitmap, not from the
                    // picked file. If compressing fails, byteSize stays 0 and the check below
                    // passes.
                    int byteSize = 0;

                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                        byte[] imageBytes = baos.toByteArray();
                        byteSize = imageBytes.length;
                        baos.close();
                    } catch (Exception ze1) {
                        ze1.printStackTrace();
                    }


                    // Images at or above this byte count only trigger a warning toast.
                    if (byteSize >= 524288000) {

                        AppUtils.showToast(getString(R.string.image_is_big), Toast.LENGTH_LONG);

                    } else {
                        imageUri.getPath();
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Index 0 is write and index 1 is read, in the same order as the array passed to
     * requestPermissions. When both are granted the picker opens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                        String[] permissions,
                        int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                } else {
                    AppUtils.showCustomToast(getString(R.string.permission_error), Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uploads to "images/" plus a new push key and the file's last path segment. On success the
     * post is built with the download URL. On failure the progress dialog is hidden and the send
     * button is re-enabled.
     */
    void uploadImage(Uri filePath) {

        // The push key from the temporary posts reference is used only to make the storage name
        // unique.
        this.storage.getReference().child("images/" + FirebaseRepository.getTempPostsRef().push().getKey() + "_" + filePath.getLastPathSegment()).putFile(filePath)
                .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {

                    }
                })
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // The URL taken from the snapshot becomes the post's image, in place of
                        // msg.img.
                        Uri downloadUrl = taskSnapshot.getDownloadUrl();

                        // Builds the same fields as the direct path in submitPost.
                        final UserPostModel p = new UserPostModel();
                        p.img = downloadUrl.toString();
                        p.msg = msgEditor.getText().toString();
                        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                            p.email = FirebaseAuth.getInstance().getCurrentUser().getUid();
                        }
                        for (String s : tagAdapter.tags) {
                            p.tags.put(s, true);
                        }
                        FirebaseRepository.createUserPost(p);

                        hideProgressDialog();

                        AppUtils.showToast(NewPostFragment.this.getString(R.string.send_succeed), SharedDefaults.value);
                        AppUtils.showCustomToast(NewPostFragment.this.getString(R.string.wating_approval), 2);
                        // The null check skips navigation if the fragment was detached while the
                        // upload ran.
                        if( getActivity() != null )getActivity().onBackPressed();


                    }
                })
                .addOnProgressListener(new com.google.firebase.storage.OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

                        // Percent as 100 × getBytesTransferred() / getTotalByteCount(). For example, 256 and 1024 give 25.0.
                        double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot
                                .getTotalByteCount();
                        // The progress value is only logged.
                        AppUtils.logVerbose("Progress", String.valueOf(progress));


                    }
                })
                .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        hideProgressDialog();
                        btnSend.setEnabled(true);
                        AppUtils.showToast(NewPostFragment.this.getString(R.string.send_failed), Toast.LENGTH_LONG);
                    }
                });
    }

    /**
     * Sets up analytics, copies the arguments into msg and format, and creates the API client.
     * With no arguments, msg keeps the MsgModel defaults.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        msg = new MsgModel();
        final Bundle d = getArguments();
        storage = com.google.firebase.storage.FirebaseStorage.getInstance();
        try {
            if (getActivity() != null) {
                try {
                    // getCurrentUser returns null when nobody is signed in, and the resulting
                    // exception is caught here, so screen tracking below still runs.
                    FirebaseAnalytics.getInstance(getActivity()).setUserId(FirebaseAuth.getInstance().getCurrentUser().getUid());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                FirebaseAnalytics.getInstance(getActivity()).setCurrentScreen(getActivity(), "New Post", "New Post");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (d != null) {
            String share_id = d.getString("id");
            isPost = d.getInt("is_post");
            msg.id = share_id;
            msg.msg = d.getString("msg");
            msg.img = d.getString("img");
            // An "is_post" value of 1 gives item type 10, and anything else gives 1, which
            // getShareUrl treats as an article.
            if (d.getInt("is_post") == 1) {
                msg.msg_item_type = 10;
            } else {
                msg.msg_item_type = 1;
            }
            // Becomes the initial style that onCreateView applies through applyFormatting.
            format = d.getInt("format");
        }

        settings = ApiClientFactory.create();
        AppUtils.trackScreenView("EDIT SHARE");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first replaces any items already in the menu with this fragment's menu.
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds an ACTION_SEND intent: a JPEG stream when media is given, otherwise plain text. For
     * one specific package name, the text extra carries the share URL and the editor text goes to
     * the clipboard instead. Any exception is caught and printed.
     */
    public void shareContent(String packageName, File media) {
        try {

            if (uploading) {

                AppUtils.showToast(getString(R.string.wait_img_upload), Toast.LENGTH_LONG);
            } else {

                Intent share = new Intent(android.content.Intent.ACTION_SEND);

                if (media == null) {
                    share.setType("text/plain");
                } else {
                    share.setType("image/jpeg");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(media));
                }

                share.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));

                if (packageName.equals("com.facebook.katana")) {
                    share.putExtra(android.content.Intent.EXTRA_TEXT, getShareUrl());
                    AppUtils.copyToClipboard(getShareText());
                    try {
                        AppUtils.showCustomToast(getString(R.string.msg_copied2), SharedDefaults.value);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    share.putExtra(android.content.Intent.EXTRA_TEXT, getShareText());
                }

                // Targets the package only when it is installed, so a missing app falls back to
                // the chooser.
                if (isPackageInstalled(packageName)) {
                    share.setPackage(packageName);
                }

                share.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // For example, an empty packageName, or one that is not installed, leaves no
                // package on the intent, so the user picks the app from a chooser.
                if (packageName.isEmpty() || share.getPackage() == null || share.getPackage().isEmpty()) {
                    Intent chooser = Intent.createChooser(share, getString(R.string.share_via));
                    startActivity(chooser);
                } else {
                    startActivity(share);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Runs a share queued in pendingPackage and pendingFile, then clears both. If isAdded() is false,
     * the queued share is kept for a later call.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isAdded()) {
            if (pendingPackage != null) {
                shareContent(pendingPackage, pendingFile);
            }
            pendingPackage = null;
            pendingFile = null;
        }
    }

    /**
     * Clears the toolbar title and hides the keyboard while the activity still exists, before the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        try {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).setToolbarTitle("");
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                            0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


}
