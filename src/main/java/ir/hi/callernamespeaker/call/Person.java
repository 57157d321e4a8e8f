package ir.hi.callernamespeaker.call;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;

import ir.hi.callernamespeaker.exception.CursorIsNullException;

/**
 * The caller: the contact's name, or no name for a number not in the contacts.
 * It travels to the service in the intent.
 */
public class Person implements Parcelable {
    private String name;
    private boolean inContactList;

    public Person() {
    }

    private Person(Parcel in) {
        name = in.readString();
        inContactList = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public boolean isInContactList() {
        return inContactList;
    }

    /**
     * Looks the number up in the phone's contacts and returns this person, filled in.
     */
    public Person getContactName(Context context, String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            throw new CursorIsNullException();
        }
        inContactList = cursor.moveToFirst();
        name = inContactList ? cursor.getString(0) : null;
        cursor.close();
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByte((byte) (inContactList ? 1 : 0));
    }

    public static final Creator<Person> CREATOR = new Creator<Person>() {
        @Override
        public Person createFromParcel(Parcel in) {
            return new Person(in);
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };
}
