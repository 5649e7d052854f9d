// Stand-in for the OAuth library's Evernote API description (not available here); used only as
// a class literal to pick the production service.
package c.c.a.a;

public class c_2
{
}
