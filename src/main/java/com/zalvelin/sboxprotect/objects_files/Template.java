package com.zalvelin.sboxprotect.objects_files;

/**
 * One auto reply message from the Templates table.
 */
public class Template {
	private int id;
	private String text;

	public Template(int id, String text) {
		this.id = id;
		this.text = text;
	}

	public int getId() {
		return id;
	}

	public String getText() {
		return text;
	}
}
