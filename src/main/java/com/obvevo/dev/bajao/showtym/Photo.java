package com.obvevo.dev.bajao.showtym;

/**
 * One picture of a PhotoAlbum. PhotoParser creates one per Gallery element and reads none of its
 * values.
 */
public class Photo {
}
