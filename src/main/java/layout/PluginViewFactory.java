/*
 * Intercepts view creation during layout inflation for a few widget tags and rebuilds them so
 * their text or hint comes from the resource plugin. Both Factory2 callbacks go to createView,
 * which dispatches on the tag name to one builder per widget kind. Each builder finds the "text"
 * or "hint" attribute holding a resource reference, takes that resource's entry name in the host
 * app and looks up a string of the same name in the plugin's resources. Returning null at any step
 * lets LayoutInflater create the view normally.
 */
package layout;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torbedor.iReader.feedback.view.CustomTextInputEditText;
import com.torbedor.iReader.plugin.PluginManager;

public class PluginViewFactory implements LayoutInflater.Factory2 {

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // The parent is passed as null; createView does not read it in either case.
        return createView(null, name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return createView(parent, name, context, attrs);
    }


    private View createView(@Nullable View parent, String name, Context context, AttributeSet attrs) {
        View v = null;
        try {

            // Tags are matched as exact strings: plain "TextView", "EditText" and "Button", and
            // full class names for the AppCompat edit text, AppCompat check box and custom input.
            // A tag such as "CheckBox" or "android.widget.TextView" falls to default and gets
            // null.
            switch (name) {
                case "TextView":
                    v = createTextView(context, attrs);
                    break;
                case "android.support.v7.widget.AppCompatEditText":
                case "EditText":
                    v = createEditText(context, attrs);
                    break;
                case "android.support.v7.widget.AppCompatCheckBox":
                    v = createCheckBox(context, attrs);
                    break;
                case "Button":
                    v = createButton(context, attrs);
                    break;
                case "com.torbedor.iReader.feedback.view.CustomTextInputEditText":
                    v = createCustomTextInput(context, attrs);
                    break;
                default:
                    break;
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Same steps as createEditText, but reads "hint" and builds the feedback
     * CustomTextInputEditText.
     */
    private View createCustomTextInput(Context context, AttributeSet attrs) {
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            String attrName = attrs.getAttributeName(i);
            // The name is compared without its namespace, so a "hint" attribute in any namespace
            // matches.
            if (attrName.equals("hint")) {
                String value = attrs.getAttributeValue(i);
                // Compiled layouts give a reference as "@" followed by the decimal id, e.g.
                // "@2131230801". Literal text has no "@" and is skipped.
                if (value != null && value.startsWith("@")) {
                    int id = Integer.parseInt(value.substring(1));
                    // An id of 0 ("@0") is an empty reference and is skipped.
                    if (id != 0) {
                        String name = context.getResources().getResourceEntryName(id);
                        Resources resources = PluginManager.getResPluginResource();
                        if (resources != null) {
                            // The lookup is by name, e.g. host id 2131230801 with entry
                            // "login_hint" becomes the plugin's "login_hint" string in package
                            // com.torbedor.read.res. A name the plugin lacks gives 0, and the loop
                            // goes on to end with null.
                            int stringId = resources.getIdentifier(name, "string", "com.torbedor.read.res");
                            if (stringId != 0) {
                                String stringValue = resources.getString(stringId);
                                // Built with the full attribute set so every other attribute still
                                // applies; only the hint is replaced afterwards.
                                CustomTextInputEditText customTextInputEditText = new CustomTextInputEditText(context, attrs);
                                customTextInputEditText.setHint(stringValue);
                                return customTextInputEditText;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    private View createButton(Context context, AttributeSet attrs) {
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            String attrName = attrs.getAttributeName(i);
            if (attrName.equals("text")) {
                String value = attrs.getAttributeValue(i);
                if (value != null && value.startsWith("@")) {
                    int id = Integer.parseInt(value.substring(1));
                    if (id != 0) {
                        String name = context.getResources().getResourceEntryName(id);
                        Resources resources = PluginManager.getResPluginResource();
                        if (resources != null) {
                            int stringId = resources.getIdentifier(name, "string", "com.torbedor.read.res");
                            if (stringId != 0) {
                                String stringValue = resources.getString(stringId);
                                // A plain "Button" tag is built as AppCompatButton, with the
                                // plugin string replacing its text.
                                Button button = new AppCompatButton(context, attrs);
                                button.setText(stringValue);
                                return button;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    private View createCheckBox(Context context, AttributeSet attrs) {
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            String attrName = attrs.getAttributeName(i);
            if (attrName.equals("text")) {
                String value = attrs.getAttributeValue(i);
                if (value != null && value.startsWith("@")) {
                    int id = Integer.parseInt(value.substring(1));
                    if (id != 0) {
                        String name = context.getResources().getResourceEntryName(id);
                        Resources resources = PluginManager.getResPluginResource();
                        if (resources != null) {
                            int stringId = resources.getIdentifier(name, "string", "com.torbedor.read.res");
                            if (stringId != 0) {
                                String stringValue = resources.getString(stringId);
                                // Reached only for the full AppCompatCheckBox class name; the text
                                // is replaced with the plugin string.
                                AppCompatCheckBox checkBox = new AppCompatCheckBox(context, attrs);
                                checkBox.setText(stringValue);
                                return checkBox;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    private View createEditText(Context context, AttributeSet attrs) {
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            String attrName = attrs.getAttributeName(i);
            if (attrName.equals("hint")) {
                String value = attrs.getAttributeValue(i);
                if (value != null && value.startsWith("@")) {
                    int id = Integer.parseInt(value.substring(1));
                    if (id != 0) {
                        String name = context.getResources().getResourceEntryName(id);
                        Resources resources = PluginManager.getResPluginResource();
                        if (resources != null) {
                            int stringId = resources.getIdentifier(name, "string", "com.torbedor.read.res");
                            if (stringId != 0) {
                                String stringValue = resources.getString(stringId);
                                // Both EditText tags produce an AppCompatEditText whose hint is
                                // the plugin string.
                                AppCompatEditText editText = new AppCompatEditText(context, attrs);
                                editText.setHint(stringValue);
                                return editText;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    private TextView createTextView(Context context, AttributeSet attrs) {
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            String attrName = attrs.getAttributeName(i);
            if (attrName.equals("text")) {
                String value = attrs.getAttributeValue(i);
                if (value != null && value.startsWith("@")) {
                    int id = Integer.parseInt(value.substring(1));
                    if (id != 0) {
                        String name = context.getResources().getResourceEntryName(id);
                        Resources resources = PluginManager.getResPluginResource();
                        if (resources != null) {
                            int stringId = resources.getIdentifier(name, "string", "com.torbedor.read.res");
                            if (stringId != 0) {
                                String stringValue = resources.getString(stringId);
                                // A plain "TextView" tag is built as AppCompatTextView so
                                // AppCompat styling still applies.
                                TextView textView = new AppCompatTextView(context, attrs);
                                textView.setText(stringValue);
                                return textView;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
}
