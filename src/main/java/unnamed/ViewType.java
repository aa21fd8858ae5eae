/*
 * Kind of view a FolderState describes; FOLDERS is the only constant.
 */
package unnamed;

public enum ViewType {
	FOLDERS
}
