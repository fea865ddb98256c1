/*
 * Holds one selectable grid entry made of an integer id, file path, name and extension, plus a
 * selection flag that setSelected changes independently of the file data.
 */
package com.zalvelin.sboxprotect.objects_files;

public class GridImages
{
	/**
	 * The initializer is always overwritten by the only constructor, so each instance takes its
	 * selection state from the caller.
	 */
	private boolean isSelected = false;;
	private String Path;
	private String Name;
	private String Extension;
	private int Id;
	
	public GridImages(int id, String path,String name, String extension, boolean selected)
	{
		this.Id = id;
		this.Path = path;
		this.Name = name;
		this.Extension = extension;
		this.isSelected = selected;
	}
	public int getId() {
		return Id;
	}


	public void setId(int id) {
		Id = id;
	}

	public String getPath() {
		return Path;
	}


	public void setPath(String path) {
		Path = path;
	}


	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getExtension() {
		return Extension;
	}

	public void setExtension(String extension) {
		Extension = extension;
	}

	public boolean getSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		this.isSelected = selected;
	}
	
}
