// Stand-in for the host IDE's virtual file: only the path that the plug-in reads.
package com.intellij.openapi.vfs

class VirtualFile(val path: String) {
    val name: String get() = path.substringAfterLast('/')
}
