// Stand-in for Places SDK photo metadata; the stand-in places carry no photos.
package com.google.android.libraries.places.api.model;

public abstract class PhotoMetadata {
}
