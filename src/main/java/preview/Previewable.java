/*
 * Read-only view of a preview item: title, path, selection and height.
 */
package preview;

public interface Previewable {
    String getTitle();

    String getPath();

    boolean isSelected();

    int getHeight();
}
