/*
 * Wraps the app's use of Firebase Realtime Database and Auth. Static methods build references
 * under the default root, toggle per-user likes, keep like counts and an impression tally current
 * through transactions, upload local messages and create user posts. Likes follow a chain:
 * likeMessage or likePost flips the user's flag under user_msg_likes/<userId>. The matching update
 * method then makes sure the target node exists and moves its count by one. getUserId decides
 * which user every like and impression belongs to, and the onCancelled handlers here are all
 * empty.
 */
package com.brasatia.kalimat.firebase;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.data.ImpressionTotalModel;
import com.brasatia.kalimat.data.MsgModel;
import com.brasatia.kalimat.data.UserPostModel;
import com.brasatia.kalimat.database.MessageStore;

import java.util.List;

public class FirebaseRepository {


    public static DatabaseReference getAllImpressionsRef() {
        // Resolves to all_impressions/com_brasatia_kalimat/v26.
        return getDatabaseRoot().child("all_impressions").child("com.brasatia.kalimat".replace(".", "_")).child("v" + String.valueOf(26));
    }

    /**
     * Moves the current user's vote into bucket 1, 2 or 3 inside one transaction, so each user
     * sits in at most one of the three maps and each counter moves with its map. Example: a user
     * stored in impressios2 who sends 3 makes impression2 drop by one and impression3 rise by one.
     * Any other value only removes the existing vote.
     */
    public static void updateImpression(final int impression) {

        getAllImpressionsRef().runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                ImpressionTotalModel totalModel = mutableData.getValue(ImpressionTotalModel.class);
                // Firebase may call doTransaction first with a locally cached value, which can be
                // empty, and again with the server's value on conflict. Starting from a new
                // ImpressionTotalModel covers the empty case.
                if (totalModel == null) {
                    totalModel = new ImpressionTotalModel();
                }
                // Remove previously entered record for this user
                if (totalModel.impressios1.containsKey(getUserId())) {
                    totalModel.impression1--;
                    totalModel.impressios1.remove(getUserId());
                } else if (totalModel.impressios2.containsKey(getUserId())) {
                    totalModel.impression2--;
                    totalModel.impressios2.remove(getUserId());
                } else if (totalModel.impressios3.containsKey(getUserId())) {
                    totalModel.impression3--;
                    totalModel.impressios3.remove(getUserId());
                }


                // record new impression
                switch (impression) {

                    case 1:
                        totalModel.impression1++;
                        totalModel.impressios1.put(getUserId(), true);
                        break;
                    case 2:
                        totalModel.impression2++;
                        totalModel.impressios2.put(getUserId(), true);
                        break;
                    case 3:
                        totalModel.impression3++;
                        totalModel.impressios3.put(getUserId(), true);
                        break;
                }

                mutableData.setValue(totalModel);
                return Transaction.success(mutableData);
            }

            // Neither success nor error is acted on here.
            @Override
            public void onComplete(DatabaseError error, boolean b, DataSnapshot dataSnapshot) {

            }
        });
    }

    /**
     * Sends local messages from MessageStore to the messages node, starting after the id of the
     * child the query delivers, or all of them when the node has no child.
     */
    public static void syncMessages(final Context context) {

        // Ordering by key and keeping the last child means at most one child arrives, the one
        // whose key sorts highest. Its id is where the upload resumes.
        final Query query = getMessagesRef().orderByKey().limitToLast(1);
        final ChildEventListener lastChildListener = query.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                if (!dataSnapshot.exists()) {
                    AppUtils.logVerbose("Last Msg", "NULL");

                    // Removing the listener makes this a one-time check, so messages added to the
                    // node later do not start another upload.
                    query.removeEventListener(this);

                    List<MsgModel> firstMsgList = MessageStore.loadMessagesAfterId(context, "0");

                    for (MsgModel item : firstMsgList) {
                        // setValue at child(item.id) replaces any node with that id, so a message
                        // sent twice overwrites itself instead of being duplicated.
                        getMessagesRef().child(item.id).setValue(item);
                    }

                    query.removeEventListener(this);
                    return;
                }

                // If the snapshot cannot be read as a MsgModel, nothing is uploaded and this
                // listener stays attached.
                MsgModel lastMsg = dataSnapshot.getValue(MsgModel.class);
                if (lastMsg != null) {
                    AppUtils.logVerbose("Last Msg", lastMsg.id);
                    query.removeEventListener(this);

                    List<MsgModel> lastMsgList = MessageStore.loadMessagesAfterId(context, lastMsg.id);
                    for (MsgModel item : lastMsgList) {
                        getMessagesRef().child(item.id).setValue(item);
                    }
                }

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
        // Child-added never fires on an empty node. The value event comes after the child events,
        // so an empty snapshot here goes to the branch above that sends every message.
        query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Removed first, so only the initial snapshot is handled; a non-empty node is left
                // to the child listener.
                query.removeEventListener(this);
                if (!dataSnapshot.exists()) {
                    lastChildListener.onChildAdded(dataSnapshot, null);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Toggles the current user's like on a message by reading user_msg_likes/<userId>/<message id>
     * once. If no flag is found, it writes true and adds one; if a flag is found, it deletes it
     * and subtracts one. The listener removes itself inside the callback, which makes the read
     * one-shot.
     */
    public static void likeMessage(final MsgModel message) {

        AppUtils.logVerbose("Write Like", message.id);
        final DatabaseReference likeRef = getUserLikesRef().child(message.id);
        likeRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Boolean found = dataSnapshot.getValue(Boolean.class);
                if (found == null) {
                    likeRef.setValue(true);
                    likeRef.removeEventListener(this);
                    updateMessageLikeCount(message, 1);
                } else {
                    AppUtils.logVerbose("Found", message.id);
                    likeRef.removeValue();
                    likeRef.removeEventListener(this);
                    updateMessageLikeCount(message, -1);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }


        });


    }

    /**
     * Same toggle as likeMessage, keyed by post id under the same per-user node, so a post and a
     * message sharing an id share one flag.
     */
    public static void likePost(final UserPostModel post) {

        AppUtils.logVerbose("Write Like", post.id);
        final DatabaseReference likeRef = getUserLikesRef().child(post.id);
        likeRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Boolean found = dataSnapshot.getValue(Boolean.class);
                if (found == null) {
                    likeRef.setValue(true);
                    likeRef.removeEventListener(this);
                    updatePostLikeCount(post, 1);
                } else {
                    AppUtils.logVerbose("Found", post.id);
                    likeRef.removeValue();
                    likeRef.removeEventListener(this);
                    updatePostLikeCount(post, -1);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }


        });


    }

    /**
     * Root of the default FirebaseDatabase instance; every other reference here hangs off it.
     */
    public static DatabaseReference getDatabaseRoot() {

        return FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Reads the message node once and changes likesCount through a transaction only when the node
     * exists.
     */
    private static void updateMessageLikeCount(final MsgModel message, final int delta) {

        final DatabaseReference messageRef = getMessagesRef().child(message.id);
        messageRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {
                    messageRef.runTransaction(new Transaction.Handler() {
                        @Override
                        public Transaction.Result doTransaction(MutableData msg) {
                            MsgModel m = msg.getValue(MsgModel.class);
                            // A null here can be the locally cached empty value of a first
                            // attempt. Returning it unchanged lets Firebase retry with the
                            // server's data.
                            if (m == null) {

                                return Transaction.success(msg);
                            } else {
                                // Any delta other than 1 counts as an unlike, and the count stops
                                // at zero: likesCount 0 with delta -1 stays 0.
                                if (delta == 1) {
                                    m.likesCount++;
                                } else {
                                    if (m.likesCount > 0)
                                        m.likesCount--;
                                }
                                AppUtils.logVerbose(m.id, "Likes " + Integer.toString(m.likesCount));
                                msg.setValue(m);
                                return Transaction.success(msg);
                            }
                        }

                        @Override
                        public void onComplete(DatabaseError error, boolean b, DataSnapshot snapshot) {

                            // Runs after the transaction finishes, whether it committed or failed.
                            onMessageChanged(message);
                        }
                    });
                    messageRef.removeEventListener(this);
                } else {
                    // When the node check fails, the local message is passed to messageRef.setValue and
                    // the method starts over with the same delta.
                    messageRef.setValue(message);
                    messageRef.removeEventListener(this);
                    updateMessageLikeCount(message, delta);
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }

    public static DatabaseReference getMessagesRef() {

        return getDatabaseRoot().child("messages");
    }

    /**
     * Firebase sorts orderByChild results in ascending order, so the least-liked feed messages
     * come first.
     */
    public static Query getFeedMessagesQuery() {

        return getDatabaseRoot().child("feed_messages").orderByChild("likesCount");
    }

    /**
     * push() creates a new unique key under temp_posts, and that key becomes the post id.
     * create_date gets the server-timestamp placeholder, which the server replaces, and
     * display_name comes from the display_name preference with a fixed fallback. The passed model
     * is changed in place and written under the key in temp_posts, while like counts are kept
     * under posts.
     */
    public static void createUserPost(UserPostModel userPostModel) {
        DatabaseReference postRef = getTempPostsRef().push();
        String key = postRef.getKey();
        userPostModel.id = key;
        userPostModel.create_date = ServerValue.TIMESTAMP;
        userPostModel.display_name = AppUtils.getStringPrefSafe("display_name", "الكاتب");
        getTempPostsRef().child(postRef.getKey()).setValue(userPostModel);
    }

    public static DatabaseReference getPostsRef() {
        return getDatabaseRoot().child("posts");
    }

    public static DatabaseReference getTempPostsRef() {
        return getDatabaseRoot().child("temp_posts");
    }

    /**
     * Same existence check, write-and-retry and transaction as updateMessageLikeCount, but on
     * posts/<id> and its likes field.
     */
    private static void updatePostLikeCount(final UserPostModel post, final int delta) {

        final DatabaseReference postRef = getPostsRef().child(post.id);
        postRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {
                    postRef.runTransaction(new Transaction.Handler() {
                        @Override
                        public Transaction.Result doTransaction(MutableData post1) {
                            UserPostModel m = post1.getValue(UserPostModel.class);
                            if (m == null) {

                                return Transaction.success(post1);
                            } else {
                                // Firebase may run doTransaction more than once, so this
                                // preference write and the ACTION_UPDATE_ITEM broadcast below can
                                // happen once per attempt. like_<id> holds true after a like and
                                // false after an unlike, and the broadcast carries the id and the
                                // changed post.
                                AppUtils.setBoolPrefDefault("like_" + m.id, (delta == 1) ? true : false);

                                if (delta == 1) {
                                    m.likes++;
                                } else {
                                    if (m.likes > 0)
                                        m.likes--;
                                }

                                Intent intent = new Intent();
                                intent.setAction("ACTION_UPDATE_ITEM");
                                intent.putExtra("id", m.id);
                                intent.putExtra("item", m);
                                android.support.v4.content.LocalBroadcastManager.getInstance(AppUtils.appContext).sendBroadcast(intent);

                                AppUtils.logVerbose(m.id, "Likes " + Integer.toString(m.likes));
                                post1.setValue(m);
                                return Transaction.success(post1);
                            }
                        }

                        @Override
                        public void onComplete(DatabaseError error, boolean b, DataSnapshot snapshot) {

                        }
                    });
                    postRef.removeEventListener(this);
                } else {
                    postRef.setValue(post);
                    postRef.removeEventListener(this);
                    updatePostLikeCount(post, delta);
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }

    /**
     * Per-user like flags live at user_msg_likes/<userId> for both messages and posts.
     */
    public static DatabaseReference getUserLikesRef() {

        return getDatabaseRoot().child("user_msg_likes").child(getUserId());
    }

    /**
     * Called after each message like transaction; its body has no statements.
     */
    private static void onMessageChanged(MsgModel message) {

    }

    /**
     * Falls back to the Android id when FirebaseAuth.getInstance().getCurrentUser() is null or the lookup
     * throws. Changing this changes which likes and impressions belong to the user.
     */
    public static String getUserId() {

        String userId;
        try {
            userId = FirebaseAuth.getInstance().getCurrentUser() != null ? FirebaseAuth.getInstance().getCurrentUser().getUid() : AppUtils.getAndroidId();
        } catch (Exception e) {
            e.printStackTrace();
            userId = AppUtils.getAndroidId();
        }

        return userId;
    }
}
