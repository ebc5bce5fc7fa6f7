/*
 * Lets the user type text, style it, and turn the styled preview into an image that is saved to
 * storage or handed to a share intent. onCreate wires up the input field, the background-type
 * radio group, the four toolbars and the gradient buttons. Every toolbar and options-menu click
 * goes through handleMenuItem, which opens panels, color, font, size and format dialogs, or runs
 * save and share after a storage-permission check. The TextView previewText is the shared state
 * that every path writes to, and refreshPreview re-reads the input text and shows or hides the
 * preview. Saving and sharing capture previewText's drawing cache as a bitmap, so the image
 * matches what the preview shows at that moment.
 */
package com.brasatia.kalimat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.brasatia.kalimat.config.AppConstants;
import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.config.SharedDefaults;
import com.brasatia.kalimat.fragment.DrawHelpFragment;
import com.brasatia.kalimat.views.ToolbarViewTarget;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.security.SecureRandom;

public class DrawActivity extends AppCompatActivity {

    /**
     * -1 shows the typed text as is; any other value is passed to AppUtils.transliterate. The
     * format dialog sets it from the tapped list position, and position 22 resets it to -1.
     */
    private int styleIndex=-1;
    TextView previewText;

    /**
     * Copy of the input field's text, updated in afterTextChanged or from the "msg" extra;
     * updatePreviewText reads this field rather than the EditText.
     */
    String text="";
    /**
     * Kept as a field so the seek bar listener can retitle the dialog. It is assigned after the
     * listener is attached but before show, so it is set by the time the user can drag.
     */
    android.support.v7.app.AlertDialog sizeDialog=null;

    int []  gradientViewIds=new int[]{R.id.gd1,R.id.gd2,R.id.gd3,R.id.gd4,R.id.gd5,R.id.gd6,R.id.gd7,R.id.gd8};
    final GradientDrawable.Orientation[] orientations=new GradientDrawable.Orientation[]{
            GradientDrawable.Orientation.TL_BR, GradientDrawable.Orientation.BR_TL,GradientDrawable.Orientation.TOP_BOTTOM,GradientDrawable.Orientation.BOTTOM_TOP,
            GradientDrawable.Orientation.LEFT_RIGHT,GradientDrawable.Orientation.RIGHT_LEFT,GradientDrawable.Orientation.BL_TR,GradientDrawable.Orientation.TR_BL
    };
    /**
     * Direction used by applyGradientBackground. It starts as TL_BR and changes when a gradient
     * button is tapped, so a later color change keeps the chosen direction.
     */
    GradientDrawable.Orientation gradientOrientation= GradientDrawable.Orientation.TL_BR;
    /**
     * The flat background in one-color mode and the first gradient stop. onCreate replaces both
     * default colors with resource colors before any drawable is built.
     */
    int startColor= Color.WHITE;
    int endColor=Color.BLUE;
    /**
     * Source of the int passed to buildImagePath for file names, and of the id given to the save
     * notification.
     */
    private final SecureRandom random = new SecureRandom();

    @SuppressWarnings("deprecation")
    private void applyGradientBackground() {
        // A new drawable is built from the current orientation and both colors, so a color change
        // is reflected without touching the buttons.
        GradientDrawable shape=new GradientDrawable(
                gradientOrientation, new int[]{startColor, endColor});
        shape.setCornerRadius(0f);
        // On SDK 16 and below the background is left as it was, but the preview is still
        // refreshed.
        if(Build.VERSION.SDK_INT>16) {
            previewText.setBackground(shape);
        }
        refreshPreview();
    }

    /**
     * gradientViewIds and orientations are parallel arrays of 8, so index i picks both the button
     * and its direction. Each button holds its own drawable, and a tap puts a copy of it on the
     * preview.
     */
    private void setupGradientButtons() {
        // Rebuilds all eight buttons and replaces their click listeners. The color pickers call
        // this again so the swatches and the drawables captured below use the new colors.
        for(int i=0;i< gradientViewIds.length;i++){
            ShapeDrawable mDrawable = new ShapeDrawable();
            // Final copy of the loop index so the anonymous listener can capture it.
            final int index=i;
            // Captures the colors at build time. If startColor or endColor changed without this
            // loop running again, a tap would apply the old colors.
            final GradientDrawable gradient=new GradientDrawable(
                    orientations[index], new int[]{startColor, endColor});
            gradient.setCornerRadius(0f);

            final Button button=(Button)findViewById(gradientViewIds[i]);
            button.setText(" ");


            if(Build.VERSION.SDK_INT>16) {
                findViewById(gradientViewIds[i]).setBackground(gradient);
            }

            findViewById(gradientViewIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored so a later applyGradientBackground, after a color change, keeps this
                    // direction.
                    gradientOrientation= orientations[index];
                    if(Build.VERSION.SDK_INT>16) {
                        // A fresh drawable from the constant state is set, so the preview and the
                        // button do not share one drawable instance and its bounds.
                        previewText.setBackground(gradient.getConstantState().newDrawable());
                    }
                    refreshPreview();
                }
            });
        }
    }

    /**
     * The picker opens on the current startColor. Each chosen color is stored in startColor, and
     * the radio group decides whether it is shown as a flat fill or as the first stop of a
     * gradient.
     */
    private void showBgColorPicker() {

        ColorPickerDialog colorPickerDialog=new ColorPickerDialog(DrawActivity.this,startColor);
        colorPickerDialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                startColor =color;
                // In two-color mode both the preview gradient and the button swatches are rebuilt,
                // because startColor is one of their stops.
                if(bgTypeGroup.getCheckedRadioButtonId()==R.id.one_color) {
                    previewText.setBackgroundColor(color);
                    refreshPreview();
                }
                else{
                    applyGradientBackground();
                    setupGradientButtons();
                }
            }
        });

        colorPickerDialog.setTitle(getString(R.string.choose_color));
        colorPickerDialog.show();

    }

    private void showShadowColorPicker() {

        // The picker opens on black each time, and the picked color is not stored; each pick
        // applies a shadow with radius 2 offset by 2,2.
        ColorPickerDialog colorPickerDialog=new ColorPickerDialog(DrawActivity.this,Color.BLACK);
        colorPickerDialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                previewText.setShadowLayer(2,2,2,color);
                refreshPreview();
            }
        });

        colorPickerDialog.setTitle(getString(R.string.choose_shadow_color));
        colorPickerDialog.show();
    }

    /**
     * endColor is used only by gradients, so both the swatches and the preview background are
     * rebuilt even in one-color mode. applyGradientBackground already calls refreshPreview, so the
     * preview is refreshed twice.
     */
    private void showEndColorPicker() {
        ColorPickerDialog colorPickerDialog=new ColorPickerDialog(DrawActivity.this,endColor);
        colorPickerDialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                endColor=color;
                setupGradientButtons();
                applyGradientBackground();
                refreshPreview();
            }
        });

        colorPickerDialog.setTitle(getString(R.string.choose_color));
        colorPickerDialog.show();
    }

    EditText inputText;

    private void showTextColorPicker() {
        // The picker opens on the preview's current default text color.
        ColorPickerDialog colorPickerDialog=new ColorPickerDialog(DrawActivity.this,previewText.getTextColors().getDefaultColor());
        colorPickerDialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                previewText.setTextColor(color);
                refreshPreview();
            }
        });

        colorPickerDialog.setTitle(getString(R.string.choose_color));
        colorPickerDialog.show();
    }
    /**
     * Renders a drawable into an ARGB bitmap of its intrinsic size. A drawable without an
     * intrinsic size reports -1, and createBitmap then throws; rotateNavigationIcon catches that.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, otherwise the drawable draws into whatever bounds it had
        // before.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Central dispatcher shared by the options menu and all four toolbars. Ids not listed here
     * fall through and nothing happens.
     */
    private void handleMenuItem(MenuItem item,  Menu menu) {
        switch (item.getItemId()){
            case R.id.action_font_style:
                // Closes every panel first, so only the one picked stays open.
                hideToolbars();
                fontStyleToolbar.setVisibility(View.VISIBLE);
                break;
            case R.id.action_bg_style:
                hideToolbars();
                findViewById(R.id.toolbar_bg_style).setVisibility(View.VISIBLE);
                // Which color toolbar appears follows the radio group's current choice; the
                // gradient panel opens only in two-color mode.
                if(bgTypeGroup.getCheckedRadioButtonId()==R.id.one_color)
                    oneColorToolbar.setVisibility(View.VISIBLE);
                else{
                    twoColorsToolbar.setVisibility(View.VISIBLE);
                    findViewById(R.id.grad_panel).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.action_help:

                showFontHelp();
                break;

            case R.id.action_fontname:
                // Exceptions from building the dialog are printed and swallowed, so a failed
                // dialog leaves the screen unchanged.
                try {
                    showFontNameDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.action_fontcolor:
                showTextColorPicker();
                break;
            case R.id.action_fontsize:
                try {
                    showFontSizeDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.action_font_align_left:
                // Text alignment needs API 17. On older versions these items are hidden in
                // setupFontToolbar, and here they do nothing.
                if(Build.VERSION.SDK_INT>=17) {
                    // TEXT_END and TEXT_START follow the text's direction, so for right-to-left
                    // text the end is the left edge.
                    previewText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                    refreshPreview();
                }
                break;
            case R.id.action_font_align_center:
                if(Build.VERSION.SDK_INT>=17) {
                    previewText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    refreshPreview();
                }
                break;
            case R.id.action_font_align_right:
                if(Build.VERSION.SDK_INT>=17) {
                    previewText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    refreshPreview();
                }
                break;
            case R.id.action_format:
                showFormatDialog();
                break;
            case R.id.action_text_shadow:
                // The checked state is toggled by hand. Checking it opens the shadow color picker,
                // so a shadow appears only once a color is picked; unchecking sets radius 0, which
                // removes the shadow.
                item.setChecked(!item.isChecked());
                if(item.isChecked()) {
                    if(previewText!=null)
                        showShadowColorPicker();
                }
                else {
                    if(previewText!=null)
                        previewText.setShadowLayer(0,0,0,Color.BLACK);
                }
                break;
            case R.id.action_bg:
                showBgColorPicker();
                break;
            case R.id.action_share:
                try {
                    // Every save and share item checks permission first. When it is missing, the
                    // dialog is shown and break leaves the switch, so the user has to tap the item
                    // again after granting.
                    if(!hasStoragePermission()) {
                        showPermissionDialog();
                        break;
                    }
                    // An empty package name makes shareImage fall back to the system chooser.
                    shareImage("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.action_save:
                try {


                    if(!hasStoragePermission()) {
                        showPermissionDialog();
                        break;
                    }
                    AppUtils.trackEvent("Draw","SHARE","SAVE","action_save");
                    saveImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.action_share_fb:
                try {
                    if(!hasStoragePermission()) {
                        showPermissionDialog();

                        break;
                    }
                    AppUtils.trackEvent("Draw","SHARE","SAVE","action_share_fb");
                    // Targets one package directly; shareImage falls back to the chooser when that
                    // package is not installed.
                    shareImage("com.facebook.katana");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.action_share_whats:
                try {
                    if(!hasStoragePermission()) {
                        showPermissionDialog();
                        break;
                    }
                    AppUtils.trackEvent("Draw","SHARE","SAVE","action_share_whats");
                    shareImage("com.whatsapp");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.action_bg2:
                showEndColorPicker();
                break;
        }
    }

    /**
     * Returns false for an empty name without querying. Otherwise it asks the PackageManager and
     * treats NameNotFoundException as not installed.
     */
    private boolean isPackageInstalled(String packagename) {
        if(!packagename.isEmpty()) {
            PackageManager pm = getPackageManager();
            try {
                pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        else
            return false;
    }

   /**
    * Flips the navigation icon 180 degrees about its center, e.g. a 48x48 bitmap pivots at
    * (24,24). onCreate uses this only for right-to-left layouts below SDK 19. Any failure is
    * printed and the original icon stays.
    */
   private void rotateNavigationIcon(Toolbar bar){
       try {
           Bitmap bitmapOrg = drawableToBitmap(bar.getNavigationIcon());
           Bitmap result = Bitmap.createBitmap(bitmapOrg.getWidth(), bitmapOrg.getHeight(),bitmapOrg.getConfig());
           Canvas canvas = new Canvas(result);
           canvas.rotate(180f, bitmapOrg.getWidth() / 2, bitmapOrg.getHeight() / 2);
           canvas.drawBitmap(bitmapOrg, 0f, 0f, null);
           bar.setNavigationIcon(new BitmapDrawable(getResources(), result));
       } catch (Exception e) {
           e.printStackTrace();
       }
   }
    /**
     * Writes the preview as a PNG to a new file and sends it with ACTION_SEND as a file Uri. With
     * no input text it shows a toast and returns before creating any file.
     */
    private void shareImage(String packageName) throws IOException {
        if(inputText.getText().length()==0){
            AppUtils.showToast(getString(R.string.no_text),1);
            return;
        }
        final File imageFile = new File(AppUtils.buildImagePath(random.nextInt(), "MERSAL_SHARE"));
        // The drawing cache must be enabled before getDrawingCache returns the rendered bitmap; it
        // is turned off again once the file is written.
        previewText.setDrawingCacheEnabled(true);
        FileOutputStream out = new FileOutputStream(imageFile);
        // PNG is lossless, so the quality value 100 has no effect on the output.
        previewText.getDrawingCache().compress(Bitmap.CompressFormat.PNG, 100,
                out);
        out.close();
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shareIntent.putExtra(Intent.EXTRA_STREAM,
                Uri.fromFile(imageFile));
        shareIntent.setType("image/png");
        previewText.setDrawingCacheEnabled(false);
        // Sends straight to the given package when it is installed; otherwise, including for an
        // empty name, opens a chooser.
        if(isPackageInstalled(packageName)){
            shareIntent.setPackage(packageName);
            startActivity(shareIntent);
        }
        else{
            try {

                // Errors from starting the chooser, such as no app handling the intent, are
                // printed and swallowed.
                startActivity(Intent.createChooser(shareIntent,
                        "مشاركة بواسطة"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    Toolbar bottomToolbar;
    /**
     * Inflates the sharing menu and routes its clicks to handleMenuItem. The listener returns
     * false, leaving the click unconsumed.
     */
    private void setupBottomToolbar() {
        bottomToolbar=(Toolbar)findViewById(R.id.toolbar_bottom);
        bottomToolbar.inflateMenu(R.menu.sharing_menu);
        bottomToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                handleMenuItem(item, bottomToolbar.getMenu());
                return false;
            }
        });

        if(bottomToolbar.getMenu()!=null) {
            if (bottomToolbar.getMenu().findItem(R.id.action_share_fb)!= null) {
                // On 21 and later a color state list resource is read; getColor returns that
                // list's default color.
                int fbColor = ContextCompat.getColor(this,R.color.icon_color);
                if (Build.VERSION.SDK_INT >= 21) {
                    fbColor =ContextCompat.getColor(this,R.color.icon_state_list);
                }
                // All four icons are tinted with MULTIPLY, but only when the share_fb item exists;
                // the other three items are assumed to be in the same menu.
                bottomToolbar.getMenu().findItem(R.id.action_share_whats).getIcon().setColorFilter(fbColor, PorterDuff.Mode.MULTIPLY);
                bottomToolbar.getMenu().findItem(R.id.action_share).getIcon().setColorFilter(fbColor, PorterDuff.Mode.MULTIPLY);
                bottomToolbar.getMenu().findItem(R.id.action_save).getIcon().setColorFilter(fbColor, PorterDuff.Mode.MULTIPLY);
                bottomToolbar.getMenu().findItem(R.id.action_share_fb).getIcon().setColorFilter(fbColor, PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    Toolbar twoColorsToolbar;
    /**
     * Starts hidden because the screen opens in one-color mode; the radio group and handleMenuItem
     * make it visible.
     */
    private void setupTwoColorsToolbar() {
        twoColorsToolbar=(Toolbar)findViewById(R.id.toolbar_two_colors);
        twoColorsToolbar.inflateMenu(R.menu.two_colors_menu);
        twoColorsToolbar.setVisibility(View.GONE);
        if(Build.VERSION.SDK_INT>=17)
            previewText.setGravity(2);
        twoColorsToolbar.setTitle(R.string.choose_color);
        twoColorsToolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.toolbar_icon_color));
        twoColorsToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                handleMenuItem(item, twoColorsToolbar.getMenu());
                return false;
            }
        });
    }

    Toolbar oneColorToolbar;
    /**
     * Left visible, matching the one-color background that onCreate paints first.
     */
    private void setupOneColorToolbar() {
        oneColorToolbar=(Toolbar)findViewById(R.id.toolbar_one_color);
        oneColorToolbar.inflateMenu(R.menu.one_color_menu);
        oneColorToolbar.setTitle(R.string.choose_color);
        oneColorToolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.toolbar_icon_color));
        if(oneColorToolbar.getMenu()!=null) {
            if (oneColorToolbar.getMenu().findItem(R.id.action_bg)!= null) {
            }
        }
        oneColorToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                handleMenuItem(item, oneColorToolbar.getMenu());
                return false;
            }
        });

    }

    Toolbar fontStyleToolbar;
    private void setupFontToolbar() {
        fontStyleToolbar=(Toolbar)findViewById(R.id.toolbar_font_style);
        fontStyleToolbar.inflateMenu(R.menu.menu_font_style);
        fontStyleToolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.toolbar_icon_color));
        fontStyleToolbar.setSubtitleTextColor(ContextCompat.getColor(this,R.color.toolbar_icon_color));
        // On SDKs below 17 the three alignment items are hidden, because setTextAlignment is
        // unavailable there.
        if(fontStyleToolbar.getMenu()!=null) {
            if (fontStyleToolbar.getMenu().findItem(R.id.action_fontname)!= null) {
                if(Build.VERSION.SDK_INT<17){
                    fontStyleToolbar.getMenu().findItem(R.id.action_font_align_right).setVisible(false);
                    fontStyleToolbar.getMenu().findItem(R.id.action_font_align_center).setVisible(false);
                    fontStyleToolbar.getMenu().findItem(R.id.action_font_align_left).setVisible(false);
                }
            }
        }
        fontStyleToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                handleMenuItem(item, fontStyleToolbar.getMenu());
                // Unlike the other toolbars, this listener returns true and consumes the click.
                return true;
            }
        });
    }

    /**
     * Points a showcase at the font-style item of the top toolbar. When it has fully hidden, it
     * stores the helpFont preference and opens showBgHelp, so the two hints appear in that order.
     */
    private void showFontHelp() {
        ToolbarViewTarget t=new ToolbarViewTarget((Toolbar)findViewById(R.id.tool_bar),R.id.action_font_style);
        new ShowcaseView.Builder(this).withMaterialShowcase()
            .setTarget(t)
                .setShowcaseEventListener(new OnShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewHide(ShowcaseView showcaseView) {

                    }

                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                        AppUtils.setBoolPrefDefault(AppConstants.PreferenceKeys.helpFont,true);
                        showBgHelp();
                    }

                    @Override
                    public void onShowcaseViewShow(ShowcaseView showcaseView) {

                    }

                    @Override
                    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

                    }
                })
            .setContentTitle(R.string.text_to_image_font_title)
            .setContentText(R.string.text_to_image_details)
            .setStyle(R.style.CustomShowcaseTheme4)
            .hideOnTouchOutside()
            .build().show();
    }

    /**
     * Second and last hint in the chain; its listeners do nothing, so closing it stores no
     * preference.
     */
    private void showBgHelp() {
        ToolbarViewTarget t=new ToolbarViewTarget((Toolbar)findViewById(R.id.tool_bar),R.id.action_bg_style);
        new ShowcaseView.Builder(this).withMaterialShowcase()
            .setTarget(t)
                .setShowcaseEventListener(new OnShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewHide(ShowcaseView showcaseView) {

                    }

                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                    }

                    @Override
                    public void onShowcaseViewShow(ShowcaseView showcaseView) {

                    }

                    @Override
                    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

                    }
                })
            .setContentTitle(R.string.text_to_image_bg_title)
            .setContentText(R.string.text_to_image_bg)
            .setStyle(R.style.CustomShowcaseTheme2)
            .hideOnTouchOutside()
            .build().show();
    }

    /**
     * OK requests both storage permissions with request code 1, answered in
     * onRequestPermissionsResult; below SDK 23 nothing is requested. Cancel shows the permission
     * error toast.
     */
    private void showPermissionDialog() {
        android.support.v7.app.AlertDialog.Builder builder=new android.support.v7.app.AlertDialog.Builder(DrawActivity.this,R.style.Theme_ThemeDark_Dialog_Alert);
        builder.setTitle(AppUtils.styledString(R.string.important));
        builder.setIcon(R.drawable.ic_warning);
        builder.setMessage(R.string.save_permession_confirm_text).setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    if (Build.VERSION.SDK_INT >= 23) {
                        // Marshmallow+
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

        builder.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppUtils.showCustomToast(getString(R.string.permission_error),1);

            }
        });
        builder.create().show();
    }

    /**
     * With styleIndex -1 the raw text is shown, even when empty. With a style, empty text leaves
     * the old preview text, but refreshPreview hides the view in that case.
     */
    private void updatePreviewText() {
        if(styleIndex==-1)
            previewText.setText(text);
        else {
            if (!text.isEmpty()){
                String t= AppUtils.transliterate(text,styleIndex);
                previewText.setText(t);
            }
        }
    }

    private void onDelayElapsed() {
    }

    /**
     * Both read and write must be granted. Below SDK 23 permissions are granted at install, so
     * this returns true.
     */
    private boolean hasStoragePermission(){
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCheckWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionCheckRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            return permissionCheckWrite == PackageManager.PERMISSION_GRANTED && permissionCheckRead==PackageManager.PERMISSION_GRANTED;
        }else
            return true;
    }
    /**
     * Saves the preview as a JPEG into the directory named by the "directory_name" preference,
     * defaulting to the app name. It then records the path, broadcasts a media scan and starts a
     * MediaScanHandler whose callback shows the saved notification and toast.
     */
    private void saveImage() {
        if(inputText.getText().length()==0){
            AppUtils.showToast(getString(R.string.no_text),1);
            return;
        }
        try{
            previewText.setDrawingCacheEnabled(true);
            // getDrawingCache returns a bitmap only while the cache is enabled on the line above.
            Bitmap bitmap = previewText.getDrawingCache();
            String dir= AppUtils.getStringPref(this,"directory_name",getString(R.string.app_name));
            File imgFile = new File(AppUtils.buildImagePath(random.nextInt(),dir));

            FileOutputStream fos=new FileOutputStream(imgFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,fos);
            fos.close();
            File folder=imgFile.getParentFile();

            try {
                Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                scanIntent.setData(Uri.fromFile(imgFile));
                // The absolute path is stored under DEFAULT_PATH before the scan is requested.
                AppUtils.setStringPref(this, "DEFAULT_PATH", imgFile.getAbsolutePath());

                sendBroadcast(scanIntent);
                new MediaScanHandler(this, imgFile);
            }catch (Exception e){
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
            // Reached only if no exception was thrown earlier in the outer try.
            previewText.setDrawingCacheEnabled(false);
        }catch(Exception e){
            e.printStackTrace();

        }
    }

    /**
     * Connects to the media scanner on construction, scans the file once connected, then on
     * completion notifies the user and disconnects. The connection holds this client, which keeps
     * the object alive until the callbacks run.
     */
    private class MediaScanHandler implements MediaScannerConnection.MediaScannerConnectionClient {
        private final MediaScannerConnection scanner;
        private final File file;
        private int retries =1;

        public MediaScanHandler(Context context,File file) {
            this.file = file;
            this.scanner = new MediaScannerConnection(context,this);
            this.scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {

            scanner.scanFile(file.getAbsolutePath(), null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            notifySaved(uri, path);
            scanner.disconnect();
        }

        /**
         * The notification is skipped for paths ending in .gif or when the "notify_image_save_not"
         * preference is false, which defaults to true. The toast is shown in both cases.
         */
        private void notifySaved(Uri uri,String path){
            AppUtils.logVerbose("setSaveUri", path);
            final String text=previewText.getText().toString();
            String subText=text;
            if(text.length()>30)
                subText=text.substring(0,25);
            if(!path.endsWith(".gif") && AppUtils.getBoolPrefDefault("notify_image_save_not", true))
                AppUtils.showImageNotification(DrawActivity.this, getString(R.string.image_saved), getString(R.string.image_saved), uri,new File(path), new File(path).getName(), random.nextInt());

            showSavedToast(uri, path);
        }

        private void showSavedToast(final Uri uri,final  String path) {
            // The scan callback may come on a thread other than the main one, so the toast is
            // posted to the main looper.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The "$" in the saved-image string is replaced with the directory name,
                        // so the toast names the folder the image went into.
                        AppUtils.showToast(getString(R.string.image_saved).replace("$", AppUtils.getStringPref(DrawActivity.this, "directory_name", getString(R.string.app_name))), SharedDefaults.value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.appContext=getApplicationContext();
        setContentView(R.layout.activity_drawing);
        Toolbar toolbar=(Toolbar)findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        inputText=(EditText)findViewById(R.id.editText2);

        // Resource colors replace the field defaults before the first background or gradient is
        // built.
        startColor=ContextCompat.getColor(this,R.color.draw_color1);
        endColor=ContextCompat.getColor(this,R.color.draw_color2);


        bgTypeGroup=(RadioGroup)findViewById(R.id.bg_type_group);
        toolbar.setTitle("");

        AppUtils.trackScreenView("DRAW");
        ActionBar actionBar =  getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
        }
        // The back arrow is a vector drawable; below SDK 19 in right-to-left layouts it is flipped
        // so it points the right way.
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(),R.drawable.ic_arrow_back_black_24dp,null));
        if (getResources().getBoolean(R.bool.is_rtl)) {
            if(Build.VERSION.SDK_INT<19)
                rotateNavigationIcon(toolbar);
        }
        previewText=(TextView)findViewById(R.id.textView);

        previewText.postDelayed(new Runnable() {
            @Override
            public void run() {
                onDelayElapsed();
            }
        }, 2000);


        // The first background is a flat startColor, matching the one-color toolbar shown by
        // default.
        previewText.setBackgroundColor(startColor);
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit copies the field into text and refreshes, which also hides the preview
                // when the input becomes empty.
                text=String.valueOf(inputText.getText());
                refreshPreview();
            }
        });

        // An optional "msg" extra prefills the input; setText fires the watcher above, so the
        // preview updates too.
        if(getIntent().getStringExtra("msg")!=null){
            text=getIntent().getStringExtra("msg");
            inputText.setText(text);
        }

        // Choosing two colors only shows the panels and leaves the preview as it was; the gradient
        // appears when a gradient button or color is picked. Choosing one color repaints the flat
        // startColor.
        bgTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId){
                    case R.id.one_color:
                        oneColorToolbar.setVisibility(View.VISIBLE);
                        twoColorsToolbar.setVisibility(View.GONE);
                        findViewById(R.id.grad_panel).setVisibility(View.GONE);
                        previewText.setBackgroundColor(startColor);

                        break;
                    case R.id.two_colors:
                        oneColorToolbar.setVisibility(View.GONE);
                        twoColorsToolbar.setVisibility(View.VISIBLE);
                        findViewById(R.id.grad_panel).setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // Default font loaded from the assets; showFontNameDialog can replace it later.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/font2.otf");
        previewText.setTypeface(face);


        setupFontToolbar();
        setupOneColorToolbar();
        setupTwoColorsToolbar();

        setupBottomToolbar();
        setupGradientButtons();


    // The help dialog appears until the drawHelp preference is true; nothing shown here sets that
    // preference.
    if(!AppUtils.getBoolPrefDefault(AppConstants.PreferenceKeys.drawHelp,false)){
        DialogFragment helpFragment=new DrawHelpFragment();
        helpFragment.setStyle(2, R.style.MyAlertDialogStyle);
        helpFragment.show(getSupportFragmentManager(),"draw_help_frg");
    }
    }



    Menu optionsMenu;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_draw, menu);
        // Stored so onOptionsItemSelected can pass it to handleMenuItem.
        optionsMenu=menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        handleMenuItem(item, optionsMenu);
        // After handling, the item still goes to the superclass, so the home/up item keeps its
        // default handling.
        return super.onOptionsItemSelected(item);
    }

    RadioGroup bgTypeGroup;

    /**
     * Shows the preview only when the input has text, then re-renders its text. Any exception is
     * printed and ignored, leaving the preview as it was.
     */
    private void refreshPreview() {
        try {
            if (twoColorsToolbar != null && twoColorsToolbar.getMenu() != null) {
            }
            if (oneColorToolbar != null&&oneColorToolbar.getMenu()!=null) {
            }
            previewText.setVisibility((inputText.getText().length()>0)?View.VISIBLE:View.GONE);
            updatePreviewText();

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, previewText.getWidth() - inputText.getHeight());
            params.addRule(RelativeLayout.BELOW, R.id.editText2);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With empty input only a toast is shown. Otherwise the tapped list position becomes
     * styleIndex; for example, tapping position 3 sets styleIndex to 3 and previews
     * transliterate(text, 3), while position 22 returns to plain text.
     */
    public void showFormatDialog(){
        if(inputText!=null&&inputText.getText().length()==0)
            AppUtils.showToast(getString(R.string.no_text),1);
        else {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setTitle("قم بإختيار نوع الزخرفة");
            builder1.setItems(AppUtils.buildTransliterations(), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    try {


                        if (item == 22)
                            styleIndex = -1;
                        else
                            styleIndex = item;
                        updatePreviewText();
                    }catch (Exception e){

                    }


                }
            });
            AlertDialog alert1 = builder1.create();
            alert1.show();
        }
    }

    /**
     * Hides every panel that handleMenuItem can open, so callers can show exactly one afterwards.
     */
    private void hideToolbars(){
        fontStyleToolbar.setVisibility(View.GONE);
        twoColorsToolbar.setVisibility(View.GONE);
        oneColorToolbar.setVisibility(View.GONE);
        findViewById(R.id.grad_panel).setVisibility(View.GONE);
        findViewById(R.id.toolbar_bg_style).setVisibility(View.GONE);
    }

    /**
     * font_names supplies the labels and font_values the asset file names at the same positions;
     * the tapped position picks "fonts/" plus the matching value.
     */
    private void showFontNameDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.action_font_name));
        builder.setItems(R.array.font_names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String[] fontValues= getResources().getStringArray(R.array.font_values);
                Typeface face = Typeface.createFromAsset(getAssets(), "fonts/"+fontValues[which]);
                previewText.setTypeface(face);
                refreshPreview();
            }
        });
        builder.create().show();
    }

    /**
     * The slider runs from 0 to 100 sp and starts at 24. The progress is set before the listener
     * is attached, so opening the dialog does not change the size; each move sets the size and
     * shows the number as the title, and 0 gives size 0.
     */
    private void showFontSizeDialog() {
        android.support.v7.app.AlertDialog.Builder builder=new android.support.v7.app.AlertDialog.Builder(DrawActivity.this,R.style.Theme_ThemeDark_Dialog_Alert);
        SeekBar seek=new SeekBar(this);
        seek.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        builder.setView(seek);
        builder.setTitle(this.getString(R.string.action_text_size));
        seek.setMax(100);
        seek.setProgress(24);
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                previewText.setTextSize(TypedValue.COMPLEX_UNIT_SP,progress);
                sizeDialog.setTitle(String.valueOf(progress));
                refreshPreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sizeDialog= builder.create();
        sizeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        sizeDialog.show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    AppUtils.showCustomToast(getString(R.string.permission_error),1);
                }
                return;
            }
        }
    }

}
