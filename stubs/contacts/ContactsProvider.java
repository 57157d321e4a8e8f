/*
 * Stand-in for the phone's contacts provider, which Robolectric lacks (tests only). It answers
 * phone-number lookups (ContactsContract.PhoneLookup) with the display names of the contacts that a
 * test adds, matching the number in the query's URI as the phone compares numbers.
 */
package contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class ContactsProvider extends ContentProvider {
    private final Map<String, String> contacts = new LinkedHashMap<>();

    public void addContact(String number, String displayName) {
        contacts.put(number, displayName);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String number = uri.getLastPathSegment();
        MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
        for (Map.Entry<String, String> contact : contacts.entrySet()) {
            if (PhoneNumberUtils.compare(contact.getKey(), number)) {
                cursor.addRow(new Object[]{contact.getValue()});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
