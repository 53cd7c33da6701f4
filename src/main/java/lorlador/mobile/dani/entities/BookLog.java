/*
 * Holds a book's display fields together with reading statistics, all parsed from JSON. Writer and
 * age range are plain strings here, not tag arrays as in Book. Percent read, page count, read
 * time, date and daily total are all kept as unparsed strings. toJsonObject writes only the book
 * fields and image size, not the statistics or isDateTime, and it refreshes the stored raw text.
 */
package lorlador.mobile.dani.entities;

import org.json.JSONObject;

public class BookLog {
	private int id;
	/**
	 * Stays -1 without image_info; an image_info object that lacks a key yields 0.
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
	private String jsDetails;
	private boolean selected;
	private String writer;
	/**
	 * Set only through setDateTime; neither the constructor nor toJsonObject reads or writes it.
	 */
	private boolean isDateTime;
	private String readPercent;
	private String totalPage;
	private String time;
	private String date;
	private String ageRange;
	private String totalTime;

	public BookLog() {

	}

	public BookLog(JSONObject jsObject) {
		try {
			// Keeps the source text. Only opt getters are used, so missing keys read as 0, false
			// or "".
			jsDetails = jsObject.toString();
			id = jsObject.optInt("id");
			name = jsObject.optString("title");
			imageUrl = jsObject.optString("image");
			downloadLink = jsObject.optString("download_link");
			description = jsObject.optString("description");
			price = jsObject.optString("price");
			available = jsObject.optString("available");
			sales = jsObject.optString("sales");
			reshare = jsObject.optString("reshare");
			like = jsObject.optString("like");
			view = jsObject.optString("view");
			isLiked = jsObject.optBoolean("is_liked");
			// Reads a boolean stored under left_to_right, whereas Book reads the string "1" under
			// da_ltr.
			isLeftToRight = jsObject.optBoolean("left_to_right");
			// Both values are single strings here. If the server sends an array, optString returns
			// that array's JSON text.
			writer = jsObject.optString("writer");
			ageRange = jsObject.optString("age_range");

			JSONObject img = jsObject.optJSONObject("image_info");
			if (img != null) {
				width = img.optInt("width");
				height = img.optInt("height");
			}

			// Stores these statistics exactly as received, with no number parsing or range checks.
			readPercent = jsObject.optString("percent");
			totalPage = jsObject.optString("pages");
			time = jsObject.optString("read_time");
			date = jsObject.optString("date");
			totalTime = jsObject.optString("total_read_in_day");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getAgeRange() {
		return ageRange;
	}

	public String getAvailable() {
		return available;
	}

	public String getDate() {
		return date;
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

	public String getPrice() {
		return price;
	}

	public String getReadPercent() {
		return readPercent;
	}

	public String getReshare() {
		return reshare;
	}

	public String getSales() {
		return sales;
	}

	public String getTime() {
		return time;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public String getView() {
		return view;
	}

	public int getWidth() {
		return width;
	}

	public String getWriter() {
		return writer;
	}

	public boolean isDateTime() {
		return isDateTime;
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

	public void setAgeRange(String ageRange) {
		this.ageRange = ageRange;
	}

	public void setAvailable(String available) {
		this.available = available;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDateTime(boolean isDateTime) {
		this.isDateTime = isDateTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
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

	public void setPrice(String price) {
		this.price = price;
	}

	public void setReadPercent(String readPercent) {
		this.readPercent = readPercent;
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

	public void setTime(String time) {
		this.time = time;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	public void setView(String view) {
		this.view = view;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setWriter(String writer) {
		this.writer = writer;
	}

	/**
	 * Writes the book fields and image size, then stores the resulting text in jsDetails. Null
	 * strings drop their keys. Percent, pages, read time, date, daily total and isDateTime are not
	 * written, so rebuilding a BookLog from this output leaves them empty. Returns null if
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
			js.put("writer", writer);
			js.put("age_range", ageRange);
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
