package welfare;

import com.torbedor.iReader.nativeBookStore.StorePage;

/**
 * Stand-in for the new-book draw pages (once / succession draw), whose server-driven content is
 * not rebuilt; shows the activity's title.
 */
public class WelfareNewBookFragment extends StorePage {
    public static final String ACTIVITY_TYPE = "ACTIVITY_TYPE";
    /** The page title, shown by the store page. */
    public static final String ACTIVITY_TITLE = "TITLE_NAME";
}
