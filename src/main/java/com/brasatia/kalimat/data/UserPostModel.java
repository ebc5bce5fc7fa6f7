/*
 * Firebase post that can travel in a Parcel. writeToParcel and CREATOR write and read nine fields
 * in one fixed order, so the two lists must change together. A field added to one but not the
 * other shifts every later read. tags starts as an empty map, and create_date is kept as Object,
 * so a Long read from the server and any other value both fit.
 */
package com.brasatia.kalimat.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Post written by a user and kept in Firebase; create_date is a server timestamp (Long once read).
 */
public class UserPostModel implements RecyclerItem, Parcelable {
    public String id;
    public String msg;
    public String img;
    public String email;
    public String display_name;
    public Map<String, Boolean> tags = new HashMap<>();
    public Object create_date;
    public int likes;
    public int comments;

    public static final Parcelable.Creator<UserPostModel> CREATOR = new Parcelable.Creator<UserPostModel>() {
        @Override
        public UserPostModel createFromParcel(Parcel in) {
            // Reads in exactly the order writeToParcel wrote. readMap adds the entries to the map
            // the new instance already holds.
            UserPostModel post = new UserPostModel();
            post.id = in.readString();
            post.msg = in.readString();
            post.img = in.readString();
            post.email = in.readString();
            post.display_name = in.readString();
            in.readMap(post.tags, UserPostModel.class.getClassLoader());
            post.create_date = in.readValue(UserPostModel.class.getClassLoader());
            post.likes = in.readInt();
            post.comments = in.readInt();
            return post;
        }

        @Override
        public UserPostModel[] newArray(int size) {
            return new UserPostModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags create_date with its runtime type, so readValue returns the same kind of
        // object. For example, a Long comes back as a Long, and null comes back as null.
        dest.writeString(id);
        dest.writeString(msg);
        dest.writeString(img);
        dest.writeString(email);
        dest.writeString(display_name);
        dest.writeMap(tags);
        dest.writeValue(create_date);
        dest.writeInt(likes);
        dest.writeInt(comments);
    }
}
