// Stand-in for the OneDrive (Live) SDK's upload choice for an existing file (not available here):
// replace it, fail, or store the upload under a new name.
package com.c.a;

public enum cg {
    Overwrite,
    DoNotOverwrite,
    Rename
}
