package com.obvevo.videoplayerlib;

/**
 * The player's name for the ContentDetails video URL parser: the playable URL, or "" when the
 * content has none.
 */
public class VideoUrlParser extends com.obvevo.dev.bajao.showtym.VideoUrlParser {
}
