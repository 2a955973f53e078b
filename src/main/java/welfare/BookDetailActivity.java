package welfare;

import com.torbedor.iReader.nativeBookStore.StorePage;

/**
 * Stand-in for the new-book welfare detail page (a store fragment; arguments "id" and
 * "book_id"), whose server-driven content is not rebuilt.
 */
public class BookDetailActivity extends StorePage {
}
