/*
 * A content block parsed from JSON, with a title, an optional banner, up to three extra banner
 * URLs and an optional nested list of child blocks parsed recursively. A JSON error stops parsing
 * but keeps the fields already set.
 */
package lorlador.mobile.dani.entities;

import lorlador.mobile.dani.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Block {
    public int id;
    public String text, imageUrl;
    /**
     * Always three slots; slots with no banner_list entry stay null.
     */
    public String[] imageList = new String[]{null, null, null};
    public int type; //0 with a banner, 1 without
    public boolean hasBlocks;
    public boolean checked;

    public ArrayList<Block> blocks = null;

    public Block(int id) {
        this.id = id;
    }

    public Block(JSONObject json) {
        try {
            this.id = json.getInt("id");
            JSONObject block = json.getJSONObject("block_template");
            this.text = block.optString("title");
            this.hasBlocks = json.optBoolean("hasBlock");
            this.imageUrl = block.getString("banner");
            // Example: an empty banner gives type 1, and a non-empty one gives type 0.
            this.type = Tools.isEmpty(imageUrl) ? 1 : 0;

            if (block.has("banner_list")) {
                JSONArray images = block.optJSONArray("banner_list");
                // Stops at three entries to fit imageList, even if banner_list is longer.
                for (int i = 0; images != null && i < images.length() && i < 3; i++) {
                    this.imageList[i] = images.getString(i);
                }
            }

            // Children are read from Blocks.Result only when hasBlock is true; otherwise blocks
            // stays null rather than empty.
            if (hasBlocks) {
                JSONObject obj = json.getJSONObject("Blocks");
                JSONArray array = obj.getJSONArray("Result");
                blocks = new ArrayList<Block>();
                for (int i = 0; i < array.length(); i++) {
                    blocks.add(new Block(array.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
