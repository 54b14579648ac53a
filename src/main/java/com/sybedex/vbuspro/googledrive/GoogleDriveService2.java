/*
 * Declares an empty public class in the googledrive package, without members.
 */
package com.sybedex.vbuspro.googledrive;

public class GoogleDriveService2 {
}
