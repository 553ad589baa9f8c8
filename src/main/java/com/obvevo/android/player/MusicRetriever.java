/*
 * Keeps a playlist of Content items and a cursor into it, for next, previous and current lookups
 * under shuffle and repeat settings. The cursor starts at -1, so the first getNextItem returns
 * item 0. The list-add methods first drop any incoming songs already present through
 * adjustCurrentPlayPosition, so those songs are moved rather than copied. They then insert at the
 * top, at the bottom, or around the cursor.
 */
package com.obvevo.android.player;

import com.obvevo.android.player.listeners.Mode;
import com.obvevo.dev.bajao.model.Content;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Class that implements music retriever system.
 * 
 */
class MusicRetriever {
	public static final String LOG_TAG = MusicRetriever.class.getSimpleName();
    private Random mRandom = new Random();
	private int position=-1;
    private List<Content> mItems = new ArrayList<Content>();
	private boolean isRandom=false;
	private Mode mode=Mode.NONE;
	
	public Mode getRepeatMode(){
		return mode;
	}
    /**
     * @return the isRandom
     */
    public boolean isRandom() {
        return isRandom;
    }
    /**
     * @param isRandom the isRandom to set
     */
    public void setRandom(boolean isRandom) {
        this.isRandom = isRandom;
    }
    public void addSong(Content song){
    	if(song!=null)
    	this.mItems.add(song);
    }

	public boolean remove(Content song) {
		// Reuses the list-removal routine, so the cursor shifts the same way; the result is true
		// whether or not the song was present.
		adjustCurrentPlayPosition(Arrays.asList(song));
		return true;
	}

	// Drops the given contents from the list, shifting the play position for each one removed before it.
	private void adjustCurrentPlayPosition(List<Content> mContents) {
		// Surviving items are copied into a new list rather than removed in place, which would
		// break the for-each iteration.
		List<Content> mList=new ArrayList<Content>();
		for (Content mItem : mItems) {
			if(mContents.contains(mItem)){
				int index = mItems.indexOf(mItem) ;
				// Example: with [A,B,C] and the cursor on C (2), removing A at index 0 drops the
				// cursor to 1, which is still C.
				if(index<position)position--;
			}else{
				mList.add(mItem);
			}
		}
		mItems=mList;
	}
    
    public Content getNextItem(){
    	Content content=null;
    	if(this.isRandom){
			content=getRandomItem();
    	}else if(this.position>= this.mItems.size()-1){
    		if(mode==Mode.ALL && !this.mItems.isEmpty()){
    			position=0;
    			content= this.mItems.get(position);
    		}
		}else{
			content= this.mItems.get(++position);
		}
    	return content;
    }
  
    
    public Content getRandomItem(){
		if (this.mItems.isEmpty()) {
			return null;
		}
		position = mRandom.nextInt(this.mItems.size());
		return this.mItems.get(position);
    }

    public Content getPrevItem(){
    	Content content=null;
    	if(this.isRandom){
			content=getRandomItem();
    	}else if(this.position<=0 ){
			content=null;
		}else{
			content= this.mItems.get(--position);
		}
    	return content;
    }
    
    public Content getCurrent(){
    	Content temp=null;
    	if (this.mItems.isEmpty()) {
			temp = null;
		}else{
			if(position < 0)position++;
			// The modulo wraps a cursor left past the end: removing C from [A,B,C] with the cursor
			// at 2 leaves 2 % 2 = 0, so A is reported.
			position=position % mItems.size() ;
			temp=mItems.get(position);
		}    	
    	return temp;
    }

	public boolean hasNext() {
		if (isEmpty())
			return false;
		if (isRandom)
			return true;
		if (mode==Mode.ALL)
			return true;
		return position < (mItems.size() - 1);
	}

	public boolean isEmpty() {
		return this.mItems.isEmpty();
	}
	
	public boolean hasPrev() {
		if (isEmpty())
			return false;
		if (isRandom)
			return true;
		return !(position == 0);
	}
	
	public List<Content> getSongs() {
		return mItems;
	}

	public void setSongs(List<Content> songs) {
		// An equal list leaves the cursor alone, so sending the same playlist again keeps the
		// current song; a different list resets the cursor to 0.
		if(songs!=null && !mItems.equals(songs)){
			mItems.clear();
			mItems.addAll(songs);
			position=0;
		}
	}

	public void setCurrentSongPosition(int position) {
		if (position <= mItems.size() - 1 && position >= 0) {
			this.position = position;
		}
	}
	
	public void addAbove(List<Content> songs,int insertAt){
		if(mItems.isEmpty()){
			addBottom(songs);
		}
		else{
			adjustCurrentPlayPosition(songs);
			// When every song was already in the list, the list is now empty, and before the first
			// play the cursor is still -1: the songs go in at 0 then.
			int index = mItems.isEmpty() || position < 0 ? 0 : position % mItems.size() ;
			// Inserting at the cursor puts the new songs before the current one, and the cursor
			// now lands on the first of them: [A,B,C] with cursor 1, adding X, gives [A,X,B,C]
			// with the cursor on X.
			mItems.addAll(index, songs);
		}
	}
	
	public void addBottom(List<Content> songs){
		adjustCurrentPlayPosition(songs);
		mItems.addAll(songs);
	}

	public void addBelow(List<Content> songs,int insertAt){
		if(mItems.isEmpty()){
			addBottom(songs);
		}
		else{
			adjustCurrentPlayPosition(songs);
			// Inserts just after the current song. A cursor of -1 gives index 0, and a cursor of 2
			// in a three-item list appends at 3.
			int index = (position+1) % (mItems.size()+1) ;
			mItems.addAll(index, songs);
		}
	}
	public void addTop(List<Content> songs){
		if(mItems.isEmpty()){
			addBottom(songs);
		}
		else{
			adjustCurrentPlayPosition(songs);
			mItems.addAll(0, songs);
		}
	}

	
	public int getPosition(Content song) {
		int position = mItems.indexOf(song);
		if (position != -1)return position;
		position=0;
		for (Content mSong : mItems) {
			if (mSong.equals(song))
				return position;
			position++;
		}
		return -1;
	}

	public int getPosition() {
		return position;
	}
	
	public void clear(){
		mItems.clear();
		position= 0;
	}

	public void setMode(Mode mode) {
		this.mode=mode;
		
	}
}
