/*
 * Lists private contacts with a name, number and id, a photo from the phone's contacts provider,
 * and an icon for the call-block mode. With type 0 the texts are shown plainly; any other type
 * highlights every occurrence of the search keyword in the name and number. Each bind fetches the
 * photo through getByteContactPhoto and falls back to a default icon when none comes back. Rows
 * are recycled through a ViewHolder, so every field, the photo included, is set on each bind.
 */
package com.zalvelin.sboxprotect.view_files.adapters;

import android.content.ContentUris;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.objects_files.PrivateContacts;

import java.io.ByteArrayInputStream;
import java.text.Normalizer;
import java.util.ArrayList;

public class PrivateContactListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<PrivateContacts> mPrivateContactList;
    /**
     * 0 means plain display; any other value turns on keyword highlighting.
     */
    private int mType;
    /**
     * Set only by the four-argument constructor; with the two-argument one it stays null, which
     * works because highlight runs only when mType is not 0.
     */
    private String strKeyword;

    public PrivateContactListAdapter(Context context, ArrayList<PrivateContacts> privateContactList) {
        mContext = context;
        mPrivateContactList = privateContactList;

        mInflater = LayoutInflater.from(context);

        mType = 0;
    }

    public PrivateContactListAdapter(Context context, ArrayList<PrivateContacts> privateContactList,
                                     int type, String keyword) {
        mContext = context;
        mPrivateContactList = privateContactList;

        mInflater = LayoutInflater.from(context);

        strKeyword = keyword;

        mType = type;
    }

    @Override
    public int getCount() {
        return mPrivateContactList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPrivateContactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {

            // Inflate a new view and setup the view holder for future use
            convertView = mInflater.inflate(R.layout.private_contacts_list_item, null);

            holder = new ViewHolder();

            holder.textviewName = convertView.findViewById(R.id.textview_contact_name);
            holder.textviewNumber = convertView.findViewById(R.id.textview_contact_number);
            holder.imageviewContact = convertView.findViewById(R.id.imageview_contact_pic);
            holder.imageviewBlock = convertView.findViewById(R.id.imageview_blockimage);
            holder.textviewId = convertView.findViewById(R.id.textview_contact_id);

            convertView.setTag(holder);

        } else {
            // Get the view holder back
            holder = (ViewHolder) convertView.getTag();
        }

        if(mType == 0) {
            holder.textviewName.setText("" + mPrivateContactList.get(position).getUserName());
            holder.textviewNumber.setText("" + mPrivateContactList.get(position).getNumber());
        } else {
            // Both name and number go through the same keyword highlighting.
            holder.textviewName.setText(highlight(mPrivateContactList.get(position).getUserName()));
            holder.textviewNumber.setText(highlight(mPrivateContactList.get(position).getNumber()));
        }
        holder.textviewId.setText("" + mPrivateContactList.get(position).getId());

        // The photo lookup runs on each bind; a null result, from an id that does not parse or a
        // contact with no stored photo, selects the default image.
        Bitmap picture = getByteContactPhoto(mPrivateContactList.get(position).getPhoneContactId());
        if(picture != null) {
            holder.imageviewContact.setImageBitmap(picture);
        } else {
            holder.imageviewContact.setImageResource(R.drawable.ic_contacts_default_user);
        }

        // Block types: 0 answer, 1 mute, 2 auto reply with message, 3 hang up
        int type = mPrivateContactList.get(position).getBlockTypeId();
        // A value outside 0 to 3 sets no icon, so a recycled row keeps the icon it showed before.
        if (type==0){
            holder.imageviewBlock.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_answerit));
        }

        if (type==1){
            holder.imageviewBlock.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_muteit));
        }

        if (type==2){
            holder.imageviewBlock.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_autoreply_with_message));
        }

        if (type==3){
            holder.imageviewBlock.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_hang_up));
        }

        return convertView;
    }

    /**
     * Returns the name unchanged when the keyword is empty or not found, and otherwise a copy with
     * colored spans. Matching runs against the accent-stripped, lower-case name while the keyword
     * is used as given. So only a lower-case, unaccented keyword can match. Example: for name
     * "José" and keyword "se", nameN is "jose", the index is 2, and the span covers 2 to 4 of
     * "José".
     */
    private CharSequence highlight(String name) {
        if (strKeyword.length() <= 0) {
            return name;
        }

        // Compare against the name with accents stripped, in lower case
        String nameN = Normalizer.normalize(name, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                .toLowerCase();

        int index = nameN.indexOf(strKeyword);
        if (index < 0) {
            return name;
        }

        Spannable highlightedString = new SpannableString(name);
        int end;
        // Each search resumes at the end of the previous match, so matches never overlap: keyword
        // "aa" colors 0 to 2 and 2 to 4 in "aaaa", but only 0 to 2 in "aaa".
        for (; index >= 0; index = nameN.indexOf(strKeyword, end)) {
            // Clamp to the original name, whose length may differ from the normalized one
            int start = Math.min(index, name.length());
            end = Math.min(index + strKeyword.length(), name.length());
            highlightedString.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#2ea0d5")), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        return highlightedString;

    }

    /**
     * Builds the contact URI from the numeric id, appends the photo sub-directory, and decodes the
     * PHOTO blob of the first row. Returns null when the id does not parse (Long.parseLong throws
     * NumberFormatException, caught below, for null too), when the query gives no cursor or no
     * row, or when the blob is null.
     */
    public Bitmap getByteContactPhoto(String contactId) {

        try {
            Uri phoneContactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
            Uri photoUri = Uri.withAppendedPath(phoneContactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
            Cursor cursor = mContext.getContentResolver().query(photoUri,
                    new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
            if (cursor == null) {
                return null;
            }
            // The finally block closes the cursor on every path, including the return from inside
            // the try.
            try {
                if (cursor.moveToFirst()) {
                    byte[] data = cursor.getBlob(0);
                    if (data != null) {
                        // decodeStream yields null when the bytes are not a decodable image, which
                        // also leads to the default icon.
                        return BitmapFactory.decodeStream(new ByteArrayInputStream(data));
                    }
                }
            } finally {
                cursor.close();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    public class ViewHolder {
        TextView textviewName;
        TextView textviewNumber;
        ImageView imageviewContact;
        ImageView imageviewBlock;
        TextView textviewId;
    }

}
