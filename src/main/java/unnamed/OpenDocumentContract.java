/*
 * Builds an ACTION_OPEN_DOCUMENT intent whose accepted MIME types come from the given array, with
 * a wildcard type set. Subclasses parse the result, and onResult only casts its value.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import io.github.bralefen.honorduo.ui.MainActivity;

import java.io.Serializable;

public abstract class OpenDocumentContract {
    public abstract Uri parseResult(Intent intent, int value);

    public Intent createOpenDocumentIntent(MainActivity activity, Serializable value) {
        // value must be a String array, and any other Serializable makes this cast throw
        // ClassCastException.
        String[] mimeTypes = (String[]) value;
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
        Intent putExtra = intent.putExtra(
                "android.intent.extra.MIME_TYPES",
                mimeTypes
        );
        // The wildcard type lets the picker open, while EXTRA_MIME_TYPES narrows which documents
        // it offers.
        Intent setType = putExtra.setType("*/*");
        Intent result = setType;
        result.getClass();
        return result;
    }

    public void onResult(MainActivity activity, Serializable value) {
        String destination = (String) value;
    }
}
