/*
 * Builds a list item holding a book's id, name and price from a JSON object; a null object yields
 * null, and missing keys become empty strings.
 */
package asset.model;

import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean;

import org.json.JSONObject;

public class AssetBook extends LoadMoreBean {
    public String id;
    public String name;
    public String price;

    public static AssetBook fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        AssetBook assetBook = new AssetBook();

        assetBook.name = json.optString("name");
        assetBook.id = json.optString("id");
        assetBook.price = json.optString("price");
        return assetBook;
    }

}
