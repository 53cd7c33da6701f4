/*
 * Represents one catalog book built from a server JSON object, keeping the raw JSON text alongside
 * typed fields. Publishers, writers and age ranges are kept as JSON arrays of tag objects that
 * hold tag_name and tag_id. Getters turn these arrays either into joined text or into styled,
 * clickable spans that open ActivityVerticalBookList for the tapped tag. Pages, selection and the
 * finished flag are set only through setters. toJsonObject rebuilds a JSON form from the current
 * fields and refreshes the stored raw text.
 */
package lorlador.mobile.dani.entities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import lorlador.mobile.dani.ActivityVerticalBookList;
import lorlador.mobile.dani.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class Book {
	private int id;
	private int priceWithoutFormat;
	/**
	 * Stays -1 when no image_info object is present; if image_info exists but lacks a key, optInt
	 * stores 0 instead.
	 */
	private int width = -1;
	private int height = -1;
	private String name;
	private String imageUrl;
	private String downloadLink;
	private String description;
	private String price;
	private String available;
	private String sales;
	private String reshare;
	private String like;
	private String view;
	private boolean isLiked;
	private boolean isLeftToRight;
	/**
	 * Holds the JSON text of the object this book was built from; toJsonObject replaces it with
	 * the text of the rebuilt object.
	 */
	private String jsDetails;
	private JSONArray jsPages;
	private boolean selected;
	private JSONArray publishers;
	private JSONArray writers;
	private JSONArray ageRanges;
	private boolean isAudioBook;
	private boolean hasAccess;
	private boolean isFinished;

	public Book() {

	}

	public Book(JSONObject jsObject) {
		try {
			jsDetails = jsObject.toString();
			// The opt getters never throw on a missing key: a missing int becomes 0, a missing
			// string becomes "", and a missing boolean becomes false.
			id = jsObject.optInt("id");
			name = jsObject.optString("title");
			imageUrl = jsObject.optString("image");
			downloadLink = jsObject.optString("download_link");
			description = jsObject.optString("description");
			price = jsObject.optString("price");
			// A missing priceWithoutFormat becomes 0, and hasAccess() treats 0 as accessible.
			priceWithoutFormat = jsObject.optInt("priceWithoutFormat");
			available = jsObject.optString("available");
			sales = jsObject.optString("sales");
			reshare = jsObject.optString("reshare");
			like = jsObject.optString("like");
			view = jsObject.optString("view");
			isLiked = jsObject.optBoolean("is_liked");
			// The drive flag is stored as hasAccess; hasAccess() also grants access from the
			// price.
			hasAccess = jsObject.optBoolean("drive");
			// A failure in this block skips its remaining assignments, but image_info below is
			// still read.
			try {
				// Only the exact string "1" sets left-to-right; a missing key gives "" and so
				// false.
				isLeftToRight = jsObject.optString("da_ltr").equals("1");
				// Marks an audio book when either of two fixed phrases appears anywhere in the
				// tags text.
				isAudioBook = jsObject.optString("tags").contains("\u06a9\u062a\u0627\u0628 \u0635\u0648\u062a\u06cc") || jsObject.optString("tags").contains("\u06a9\u062a\u0627\u0628 \u06af\u0648\u06cc\u0627");
				// These arrays stay null when the key is missing or is not an array, and the
				// getters below check for null.
				publishers = jsObject.optJSONArray("eb_publisher");
				writers = jsObject.optJSONArray("eb_writer");
				ageRanges = jsObject.optJSONArray("eb_age");
			} catch (Exception ex) {
			}
			JSONObject img = jsObject.optJSONObject("image_info");
			if (img != null) {
				width = img.optInt("width");
				height = img.optInt("height");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins the first and last tag_name with " - " and ignores any middle entries. For example,
	 * entries 3, 6, 9 give "3 - 9", and a single entry gives just its own name. A null or empty
	 * array gives "".
	 */
	public String getAgeRange() {
		if (ageRanges == null)
			return "";

		String result = "";
		if (ageRanges.length() == 1)
			result = ageRanges.optJSONObject(0).optString("tag_name");
		else if (ageRanges.length() >= 2)
			result = ageRanges.optJSONObject(0).optString("tag_name") + " - " + ageRanges.optJSONObject(ageRanges.length() - 1).optString("tag_name");
		return result;
	}

	public String getAvailable() {
		return available;
	}

	public String getDescription() {
		return description;
	}

	public String getDownloadLink() {
		return downloadLink;
	}

	public int getHeight() {
		return height;
	}

	public int getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getJsDetails() {
		return jsDetails;
	}

	public String getLike() {
		return like;
	}

	public String getName() {
		return name;
	}

	/**
	 * Null unless setPages was called, because the constructor never fills it.
	 */
	public JSONArray getPages() {
		return jsPages;
	}

	public String getPrice() {
		return price;
	}

	public int getPriceWithoutFormat() {
		return priceWithoutFormat;
	}

	/**
	 * Fills the publisher resource string with the joined names, then makes each name bold, cyan,
	 * underlined and clickable. Tapping a name opens ActivityVerticalBookList with that name and
	 * its tag_id. Each name is found with indexOf, so a name that appears twice styles only its
	 * first occurrence.
	 */
	public SpannableString getPublisher(final Activity activity) {
		final String text = String.format(activity.getString(R.string._publisher), getPublisher());
		SpannableString result = new SpannableString(text);

		for (int i = 0; publishers != null && i < publishers.length(); i++) {
			final JSONObject js = publishers.optJSONObject(i);
			final String title = js.optString("tag_name");
			int st = text.indexOf(title);

			result.setSpan(new StyleSpan(Typeface.BOLD), st, st + title.length(), 0);
			result.setSpan(new ForegroundColorSpan(Color.CYAN), st, st + title.length(), 0);
			result.setSpan(new UnderlineSpan(), st, st + title.length(), 0);
			result.setSpan(new ClickableSpan() {
				public void onClick(View widget) {
					ActivityVerticalBookList.navigate(activity, title, null, js.optString("tag_id"));
				}
			}, st, st + title.length(), 0);

		}
		return result;
	}

	/**
	 * Joins every tag_name with " - ", so A and B give "A - B". A null array returns "", but an
	 * empty array leaves result null, so null is returned.
	 */
	public String getPublisher() {
		if (publishers == null)
			return "";

		String result = null;
		for (int i = 0; i < publishers.length(); i++)
			if (result == null)
				result = publishers.optJSONObject(i).optString("tag_name");
			else
				result += " - " + publishers.optJSONObject(i).optString("tag_name");
		return result;
	}

	public String getReshare() {
		return reshare;
	}

	public String getSales() {
		return sales;
	}

	public String getView() {
		return view;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Applies the same styling and tag navigation as getPublisher(Activity), here to the writer
	 * names.
	 */
	public SpannableString getWriter(final Activity activity) {
		final String text = String.format(activity.getString(R.string._writer), getWriter());
		SpannableString result = new SpannableString(text);

		for (int i = 0; writers != null && i < writers.length(); i++) {
			final JSONObject js = writers.optJSONObject(i);
			final String title = js.optString("tag_name");
			int st = text.indexOf(title);

			result.setSpan(new StyleSpan(Typeface.BOLD), st, st + title.length(), 0);
			result.setSpan(new ForegroundColorSpan(Color.CYAN), st, st + title.length(), 0);
			result.setSpan(new UnderlineSpan(), st, st + title.length(), 0);
			result.setSpan(new ClickableSpan() {
				public void onClick(View widget) {
					ActivityVerticalBookList.navigate(activity, title, null, js.optString("tag_id"));
				}
			}, st, st + title.length(), 0);

		}
		return result;
	}

	/**
	 * Uses the same joining rule as getPublisher(): a null array yields "" and an empty array
	 * yields null.
	 */
	public String getWriter() {
		if (writers == null)
			return "";

		String result = null;
		for (int i = 0; i < writers.length(); i++)
			if (result == null)
				result = writers.optJSONObject(i).optString("tag_name");
			else
				result += " - " + writers.optJSONObject(i).optString("tag_name");
		return result;
	}

	/**
	 * True when the drive flag was set or the unformatted price is 0. For example, a book with
	 * drive false and priceWithoutFormat 0 still counts as accessible.
	 */
	public boolean hasAccess() {
		return hasAccess || priceWithoutFormat == 0;
	}

	public boolean isAudioBook() {
		return isAudioBook;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public boolean isLeftToRight() {
		return isLeftToRight;
	}

	public boolean isLiked() {
		return isLiked;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setAvailable(String available) {
		this.available = available;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}

	public void setFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}

	public void setHasAccess(boolean hasAccess) {
		this.hasAccess = hasAccess;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setLeftToRight(boolean isLeftToRight) {
		this.isLeftToRight = isLeftToRight;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public void setLiked(boolean isLiked) {
		this.isLiked = isLiked;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPages(JSONArray jsPages) {
		this.jsPages = jsPages;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPriceWithoutFormat(int price) {
		this.priceWithoutFormat = price;
	}

	public void setReshare(String reshare) {
		this.reshare = reshare;
	}

	public void setSales(String sales) {
		this.sales = sales;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setView(String view) {
		this.view = view;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Builds a new object from the current fields and stores its text in jsDetails. JSONObject.put
	 * with a null value removes the key, so unset strings and arrays are left out. Returns null if
	 * building throws.
	 */
	public JSONObject toJsonObject() {
		try {
			JSONObject js = new JSONObject();
			js.put("id", id);
			js.put("title", name);
			js.put("image", imageUrl);
			js.put("download_link", downloadLink);
			js.put("description", description);
			js.put("price", price);
			js.put("available", available);
			js.put("sales", sales);
			js.put("reshare", reshare);
			js.put("like", like);
			js.put("view", view);
			js.put("is_liked", isLiked);
			js.put("left_to_right", isLeftToRight);
			js.put("is_audio_book", isAudioBook);
			js.put("publisher", publishers);
			js.put("writer", writers);
			js.put("age_range", ageRanges);

			// Width and height are always written, including -1 when no size was known.
			JSONObject img = new JSONObject();
			img.put("width", width);
			img.put("height", height);
			js.put("image_info", img);
			jsDetails = js.toString();
			return js;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
