/*
 * One record type that every feed parser fills. DomFeedParser matches each child tag of an item to
 * a field by a case-insensitive name. Which fields carry data depends on the feed; the rest stay
 * null.
 */
package dalverix.android.data;

/**
 * One item of a feed: a news article, a banner, a video, a comment or a car mark.
 */
public class Message {

	private String title;
	private String model;
	private String description;
	/**
	 * Used as a download URL by the adapters; MessageAdapterCarMark treats an empty value on a
	 * banner as no banner.
	 */
	private String image;
	private String category;
	private String link;
	private String date;
	/**
	 * Kept as text, not a number.
	 */
	private String brojKomentara;
	private String autor;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getBrojKomentara() {
		return brojKomentara;
	}

	public void setBrojKomentara(String brojKomentara) {
		this.brojKomentara = brojKomentara;
	}

	public String getAutor() {
		return autor;
	}

	public void setAutor(String autor) {
		this.autor = autor;
	}
}
