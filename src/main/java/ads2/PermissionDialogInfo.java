/*
 * Plain holder for the texts of a permission-result dialog; buildPermissionDialogInfo fills every
 * field except title.
 */
package ads2;

public class PermissionDialogInfo {
    public String title;
    public String message;
    public String okText;
    public String cancelText;
}
