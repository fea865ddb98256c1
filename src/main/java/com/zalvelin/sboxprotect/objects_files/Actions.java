package com.zalvelin.sboxprotect.objects_files;

/**
 * One call action shown by ActionsAppAdapter: its id picks the icon, its name is the row text.
 */
public class Actions {
	private int id;
	private String name;

	public Actions(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
