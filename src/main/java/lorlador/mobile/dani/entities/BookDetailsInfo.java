/*
 * Holds one numbered entry of book content: its image and audio addresses, its text, and a seen
 * flag. It also carries download flags and a download status that only setters change. Fields come
 * from a JSONObject through the constructor and toObject, or from JSON text through parseJson, and
 * both read the same keys. It extends Info and overrides Info's parse and serialize methods.
 */
package lorlador.mobile.dani.entities;

import lorlador.mobile.dani.enums.EnumDownloadStatus;
import lorlador.mobile.dani.enums.EnumFileType;
import lorlador.mobile.eaf.db.Info;
import lorlador.mobile.eaf.utility.Utils;

import org.json.JSONObject;

public class BookDetailsInfo extends Info {
	private int id;
	private int number;
	private String image;
	private String audio;
	private String content;
	public int index;
	private boolean isImageDownloaded;
	private boolean isAudioDownloaded;
	private boolean isImageDownloadFail;
	private boolean isAudioDownloadFail;
	private boolean isSeen;
	/**
	 * Null until setDownloadStatus is called; toObject and parseJson never touch download state.
	 */
	private EnumDownloadStatus downloadStatus;
	private EnumFileType downloadingFile;

	public BookDetailsInfo(JSONObject js) {
		// A null object leaves every field at its default, because toObject returns early.
		toObject(js);
	}

	public String getAudio() {
		return audio;
	}

	public String getContent() {
		return content;
	}

	public EnumDownloadStatus getDownloadStatus() {
		return downloadStatus;
	}

	public EnumFileType getDownloadingFile() {
		return downloadingFile;
	}

	public int getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public int getNumber() {
		return number;
	}

	/**
	 * The result depends on Utils.IsNullOrEmpty applied to the stored audio; optString stores ""
	 * rather than null when the key is missing.
	 */
	public boolean hasAudio() {
		return !Utils.IsNullOrEmpty(audio);
	}

	public boolean hasImage() {
		return !Utils.IsNullOrEmpty(image);
	}

	public boolean isAudioDownloadFail() {
		return isAudioDownloadFail;
	}

	public boolean isAudioDownloaded() {
		return isAudioDownloaded;
	}

	public boolean isImageDownloadFail() {
		return isImageDownloadFail;
	}

	public boolean isImageDownloaded() {
		return isImageDownloaded;
	}

	public boolean isSeen() {
		return isSeen;
	}

	@Override
	protected void parseJson(String text) {
		try {
			JSONObject js = new JSONObject(text);
			id = js.optInt("id");
			number = js.optInt("number");
			image = js.optString("image");
			audio = js.optString("audio");
			content = js.optString("content");
			// Only the integer 1 counts as seen; a missing key or any other value gives false.
			isSeen = js.optInt("seen") == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void parseXml(String text) {

	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public void setAudioDownloadFail(boolean isAudioDownloadFail) {
		this.isAudioDownloadFail = isAudioDownloadFail;
	}

	public void setAudioDownloaded(boolean isAudioDownloaded) {
		this.isAudioDownloaded = isAudioDownloaded;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDownloadStatus(EnumDownloadStatus downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public void setDownloadingFile(EnumFileType downloadingFile) {
		this.downloadingFile = downloadingFile;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setImageDownloadFail(boolean isImageDownloadFail) {
		this.isImageDownloadFail = isImageDownloadFail;
	}

	public void setImageDownloaded(boolean isImageDownloaded) {
		this.isImageDownloaded = isImageDownloaded;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setSeen(boolean isSeen) {
		this.isSeen = isSeen;
	}

	@Override
	public String toJSONString() {
		return null;
	}

	/**
	 * Overwrites id, number, image, audio, content and seen from js, and leaves the download flags
	 * and status unchanged. A null js changes nothing.
	 */
	public void toObject(JSONObject js) {
		if (js == null)
			return;
		try {
			id = js.optInt("id");
			number = js.optInt("number");
			image = js.optString("image");
			audio = js.optString("audio");
			content = js.optString("content");
			isSeen = js.optInt("seen") == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "number=" + number + "--image=" + image + "--isImageDownloaded=" + isImageDownloaded() + "--audio=" + audio
				+ "--isAudioDownloaded=" + isAudioDownloaded();
	}

	@Override
	public String toXMLString() {
		return null;
	}

}
