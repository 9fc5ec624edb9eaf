/*
 * Holds a named group of ImageItem entries, with a separately stored count.
 */
package com.velvoza.dalu.photo;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
