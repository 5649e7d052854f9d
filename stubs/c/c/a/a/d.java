// Stand-in for the OAuth library's Evernote sandbox API description (not available here); used
// only as a class literal to pick the sandbox service.
package c.c.a.a;

public class d extends c_2
{
}
