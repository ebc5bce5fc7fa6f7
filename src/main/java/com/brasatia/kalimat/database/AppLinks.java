/*
 * SQLite helper for the "Msgs_DB" database at schema version 12. onCreate creates an IMAGES_PS
 * table directly and then runs the category table, message table, index and view statements held
 * in string resources, in that order. Upgrade and downgrade both drop MESSAGES, MSG_CAT, IMAGES_PS
 * and the VMSG view and rebuild through onCreate, discarding all stored rows.
 */
package com.brasatia.kalimat.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brasatia.kalimat.R;
import com.brasatia.kalimat.config.AppUtils;

public class AppLinks extends SQLiteOpenHelper {
		Context context;
		public AppLinks(Context context) {
			// Changing the version 12 makes Android call onUpgrade or onDowngrade on the next
			// open, which wipes the data.
			super(context, "Msgs_DB", null, 12);
            this.context = context;
            // Construction throws ClassCastException whenever the context's package name is not
            // com.brasatia.kalimat.
            if (!this.context.getPackageName().equals("com.brasatia.kalimat")){
                throw new ClassCastException("Activity must be active.");
            }
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
            AppUtils.logVerbose("Database ", "onCreate");
            if (!"com.brasatia.kalimat".equals("com.brasatia.kalimat")) {
                throw new ClassCastException("Activity must implement it.");
            }
            String MSG_TABLE = context.getString(R.string.msg_table);
            String CAT_TABLE = context.getString(R.string.cat_table);
            String MSG_INDEX = context.getString(R.string.msg_index);
            String MSG_VIEW = context.getString(R.string.msg_view);

            // PS_ID and TITLE are required, and ID is assigned by autoincrement.
            db.execSQL("CREATE TABLE [IMAGES_PS] ([PS_ID] TEXT  NOT NULL ,[TITLE] TEXT  NOT NULL,ID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT)");
            db.execSQL(CAT_TABLE);
            db.execSQL(MSG_TABLE);
            db.execSQL(MSG_INDEX);
            db.execSQL(MSG_VIEW);

        }
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.v(AppLinks.class.getName(), "Downgrading database from version "
                    + oldVersion + " to " + newVersion
                    + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS MESSAGES");
            db.execSQL("DROP TABLE IF EXISTS MSG_CAT");
            db.execSQL("DROP TABLE IF EXISTS IMAGES_PS");
            // A failure while dropping the view is swallowed so the rebuild still runs.
            try {
                db.execSQL("DROP VIEW IF EXISTS VMSG");
            }
            catch(Exception x){}

			// The CREATE statement for IMAGES_PS has no IF NOT EXISTS, so the drops above must
			// succeed before onCreate runs.
			onCreate(db);
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.v(AppLinks.class.getName(), "Upgrading database from version "
					+ oldVersion + " to " + newVersion
					+ ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS MESSAGES");
            db.execSQL("DROP TABLE IF EXISTS MSG_CAT");
            db.execSQL("DROP TABLE IF EXISTS IMAGES_PS");
            try {
                db.execSQL("DROP VIEW IF EXISTS VMSG");
            }
            catch(Exception x){}
			onCreate(db);
		}
		
	}
