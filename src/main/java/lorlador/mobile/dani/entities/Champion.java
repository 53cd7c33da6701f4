/*
 * Holds one ranking entry read from JSON, taking fullName from the name key and score from
 * total_score. A missing key gives 0 or "".
 */
package lorlador.mobile.dani.entities;

import org.json.JSONObject;

public class Champion {
	public int id;
	public int score;
	public int rank;
	public String avatar;
	public String fullName;

	public Champion(JSONObject js) {
		id = js.optInt("id");
		fullName = js.optString("name");
		avatar = js.optString("avatar");
		score = js.optInt("total_score");
		rank = js.optInt("rank");
	}
}
