/*
 * Names two form kinds: the main manager frame and the password form.
 */
package garlera.applications.filemanager;

enum FormType {

    MAIN_MANAGERFRAME, PASSWORDFORM;

    private FormType() {
    }
}
