/*
 * Shows contacts in a checkable list in one of two modes, chosen by which constructor runs. Mode 0
 * lists ContactPicker items and mode 1 lists PrivateContacts items; only the active mode's list is
 * assigned and the other stays null. Each row shows a name and number with matches of the keyword
 * coloured, a photo read from the system contacts provider, and a checkbox. Ticking a box runs a
 * mode-specific check that can refuse the tick with a toast and then sets the item's flag. Every
 * click ends by recounting all flagged items to refresh the static label on
 * SelectPhoneContactsActivity.
 */
package com.zalvelin.sboxprotect.view_files.adapters;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.db_files.DatabaseFun;
import com.zalvelin.sboxprotect.objects_files.ContactPicker;
import com.zalvelin.sboxprotect.objects_files.PrivateContacts;
import com.zalvelin.sboxprotect.utils_files.AppLogs;
import com.zalvelin.sboxprotect.view_files.activities.SelectPhoneContactsActivity;

import java.io.ByteArrayInputStream;
import java.text.Normalizer;
import java.util.ArrayList;

public class ContactPickerNewAdapter extends BaseAdapter {

    private static final String TAG = "ContactPickerNewAdapter";
    private LayoutInflater mInflater;
    private ArrayList<ContactPicker> mContactPicker;
    private ArrayList<PrivateContacts> mPrivateContact;
    private Context mContext;
    /**
     * mType picks the data source: 0 for mContactPicker, 1 for mPrivateContact. checkCount goes up
     * on each accepted tick and down on each untick.
     */
    private int mType, checkCount;
    /**
     * An empty keyword turns highlighting off in highlight.
     */
    private String strKeyword;

    public ContactPickerNewAdapter(Context c, ArrayList<ContactPicker> privateContacts, String keyword) {
        super();
        mContext = c;
        mContactPicker = privateContacts;
        mInflater = LayoutInflater.from(mContext);
        this.mType = 0;
        this.strKeyword = keyword;
        // A failure to open the database is only logged, so the adapter is still built. The mode 0
        // click handler later looks contacts up through DatabaseFun.
        try {
            DatabaseFun.openDB(mContext);
        } catch (Exception e) {
            AppLogs.e(TAG, "DB Open1: " + e.toString());
        }
    }

    public ContactPickerNewAdapter(Context c, ArrayList<PrivateContacts> privateContacts, int type, String keyword) {
        super();
        mContext = c;
        mPrivateContact = privateContacts;
        mInflater = LayoutInflater.from(mContext);
        // The int argument is not read; this constructor always selects mode 1.
        this.mType = 1;
        this.strKeyword = keyword;
        try {
            DatabaseFun.openDB(mContext);
        } catch (Exception e) {
            AppLogs.e(TAG, "DB Open2: " + e.toString());
        }
    }

    @Override
    public int getCount() {
        // Only the current mode's list is assigned, so the count and the items both come from that
        // list.
        if (mType == 0)
            return mContactPicker.size();
        else
            return mPrivateContact.size();
    }

    @Override
    public Object getItem(int position) {
        if (mType == 0)
            return mContactPicker.get(position);
        else
            return mPrivateContact.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            // inflate the layout
            convertView = mInflater.inflate(R.layout.insert_contact_list_item, null);

            // set up the ViewHolder
            holder = new ViewHolder();
            holder.textviewName = convertView.findViewById(R.id.textview_contact_name);
            holder.textviewNumber = convertView.findViewById(R.id.textview_contact_number);
            holder.checkboxMark = convertView.findViewById(R.id.checkbox_check_mark);
            holder.imageviewContact = convertView.findViewById(R.id.imageview_contact_pic);

            // store the holder with the view.
            convertView.setTag(holder);
        } else {
            // reuse the stored ViewHolder instead of calling findViewById() again
            holder = (ViewHolder) convertView.getTag();
        }
        // Text, checkbox state and click listener are all reassigned on every bind, because the
        // row may be recycled from a different position.
        if (mType == 0) {
            holder.textviewName.setText(highlight(mContactPicker.get(position).getName()));
            holder.textviewNumber.setText(highlight(mContactPicker.get(position).getNumber()));

            // The tick is restored from the item's flag so a recycled checkbox does not carry over
            // the previous row's state.
            if (mContactPicker.get(position).isChecked()) {
                holder.checkboxMark.setChecked(true);
            } else {
                holder.checkboxMark.setChecked(false);
            }

            // A new listener is made on each bind so it captures the current position. The box has
            // already toggled when onClick runs, so isChecked() gives the new state.
            holder.checkboxMark.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        CheckBox checkBox = v.findViewById(R.id.checkbox_check_mark);
                        // Looks up whether this phone contact id is already saved. Any saved match
                        // rejects the tick, whatever its group id: it shows a toast, unticks the
                        // box and clears the flag.
                        PrivateContacts savedContact = DatabaseFun.getContactByPhoneId(mContactPicker.get(position).getId());
                        if (checkBox.isChecked()) {
                            if (savedContact != null) {
                                if (savedContact.getGroupId() > 0) {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.Sorry_this_Contact_is_already_added), Toast.LENGTH_LONG).show();
                                    checkBox.setChecked(false);
                                    mContactPicker.get(position).setChecked(false);
                                } else {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.Sorry_this_Contact_is_already_added), Toast.LENGTH_LONG).show();
                                    checkBox.setChecked(false);
                                    mContactPicker.get(position).setChecked(false);
                                }
                            } else {
                                // Only a contact with no saved match is accepted and flagged.
                                mContactPicker.get(position).setChecked(true);
                                checkCount++;
                            }
                        } else {
                            mContactPicker.get(position).setChecked(false);
                            checkCount--;
                        }

                        // The recount runs after every click, including rejected ones, so the
                        // label always matches the flags.
                        ContactPickerNewAdapter.this.getSelectedContact();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            // The photo is read from the provider on each bind; a null result falls back to the
            // default avatar.
            Bitmap contactPhoto = getByteContactPhoto(mContactPicker.get(position).getId());
            if (contactPhoto != null) {
                holder.imageviewContact.setImageBitmap(contactPhoto);
            } else {
                holder.imageviewContact.setImageResource(R.drawable.ic_contacts_default_user);
            }
        } else {
            holder.textviewName.setText(highlight(mPrivateContact.get(position).getUserName()));
            holder.textviewNumber.setText(highlight(mPrivateContact.get(position).getNumber()));

            if (mPrivateContact.get(position).getIsMarked()) {
                holder.checkboxMark.setChecked(true);
            } else {
                holder.checkboxMark.setChecked(false);
            }

            holder.checkboxMark.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        CheckBox checkBox = v.findViewById(R.id.checkbox_check_mark);
                        if (checkBox.isChecked()) {
                            // A group id above 0 rejects the tick with a toast, unticks the box
                            // and clears the mark.
                            if (mPrivateContact.get(position).getGroupId() > 0) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.Sorry_this_Contact_is_already_in_group), Toast.LENGTH_LONG).show();
                                checkBox.setChecked(false);
                                mPrivateContact.get(position).setIsMarked(false);
                            } else {
                                mPrivateContact.get(position).setIsMarked(true);
                                checkCount++;
                            }
                        } else {
                            mPrivateContact.get(position).setIsMarked(false);
                            checkCount--;
                        }
                        ContactPickerNewAdapter.this.getSelectedContactForGroup();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Private contacts carry the phone contact id, so the same provider photo lookup is
            // used.
            Bitmap contactPhoto = getByteContactPhoto(mPrivateContact.get(position).getPhoneContactId());
            if (contactPhoto != null) {
                holder.imageviewContact.setImageBitmap(contactPhoto);
            } else {
                holder.imageviewContact.setImageResource(R.drawable.ic_contacts_default_user);
            }
        }

        return convertView;
    }

    private CharSequence highlight(String s) {
        // Matching runs on a copy of the text that is stripped of combining accents and
        // lowercased. For example, "Émile" becomes "emile", so the keyword "mil" colours
        // characters 1 to 4 of the original. The keyword itself is not transformed, so it only
        // matches when given in lowercase without accents.
        if (strKeyword.length() <= 0)
            return s;

        String sLow = Normalizer.normalize(s, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();
        int matchIdx = sLow.indexOf(strKeyword);
        if (matchIdx < 0)
            return s;
        Spannable text = new SpannableString(s);
        while (matchIdx >= 0) {
            // Indices found in the stripped copy are clamped to the original's length, because
            // lowercasing can change the length and setSpan rejects an end past the text.
            int begin = Math.min(matchIdx, s.length());
            int end = Math.min(matchIdx + strKeyword.length(), s.length());
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#2ea0d5")), begin, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes at the end of the last match, so matches never overlap. For
            // example, "aa" in "aaaa" colours 0 to 2 and then 2 to 4.
            matchIdx = sLow.indexOf(strKeyword, end);
        }
        return text;
    }

    public Bitmap getByteContactPhoto(String contactId) {
        // Builds the URI of the contact's photo subdirectory from the numeric id. A non-numeric id
        // makes Long.parseLong throw NumberFormatException.
        Uri contactUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                Long.parseLong(contactId)), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        Cursor cursor = mContext.getContentResolver().query(contactUri,
                new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
        // A null cursor, an empty result or a null blob all give null, which callers turn into the
        // default avatar.
        if (cursor == null)
            return null;
        try {
            if (cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(0);
                if (data != null)
                    return BitmapFactory.decodeStream(new ByteArrayInputStream(data));
            }
        } finally {
            // Closing in finally keeps the early return inside try from leaving the cursor open.
            cursor.close();
        }
        return null;
    }

    /**
     * Counts the marked private contacts. For example, 2 marked sets the label to the hide string
     * plus " (2)" and enables it; 0 marked blanks and disables it. A null or empty list leaves the
     * label untouched.
     */
    private void getSelectedContactForGroup() {
        int totalSelected = 0;
        try {
            if (mPrivateContact != null) {
                if (mPrivateContact.size() > 0) {
                    for (int i = 0; i < mPrivateContact.size(); i++) {
                        if (mPrivateContact.get(i).getIsMarked()) {
                            totalSelected++;
                        }
                    }
                    if (totalSelected > 0) {
                        SelectPhoneContactsActivity.tv.setText(mContext.getResources().getString(R.string.hide) + " (" + totalSelected + ")");
                        SelectPhoneContactsActivity.tv.setEnabled(true);
                    } else {
                        SelectPhoneContactsActivity.tv.setText("");
                        SelectPhoneContactsActivity.tv.setEnabled(false);
                    }
                }
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same recount as getSelectedContactForGroup, over the mode 0 list using isChecked().
     */
    private void getSelectedContact() {
        int totalSelected = 0;
        try {
            if (mContactPicker != null) {
                if (mContactPicker.size() > 0) {
                    for (int i = 0; i < mContactPicker.size(); i++) {
                        if (mContactPicker.get(i).isChecked()) {
                            totalSelected++;
                        }
                    }
                    if (totalSelected > 0) {
                        SelectPhoneContactsActivity.tv.setText(mContext.getResources().getString(R.string.hide) + " (" + totalSelected + ")");
                        SelectPhoneContactsActivity.tv.setEnabled(true);
                    } else {
                        SelectPhoneContactsActivity.tv.setText("");
                        SelectPhoneContactsActivity.tv.setEnabled(false);
                    }
                }
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the row's four views, kept in the row's tag so recycled rows avoid repeated lookups.
     */
    public class ViewHolder {
        TextView textviewName, textviewNumber;

        CheckBox checkboxMark;

        ImageView imageviewContact;
    }

}
