/*
 * Plain mutable holder for one news item: id, date, photo URL and title, each a string set and
 * read through its own accessor pair, with no checks or conversion.
 */
package br.com.zenderia.classes;

/**
 * Uma noticia da lista de noticias.
 */
public class Notice {

	private String id;
	private String date;
	private String url_photo;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUrl_photo() {
		return url_photo;
	}

	public void setUrl_photo(String url_photo) {
		this.url_photo = url_photo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
