/*
 * Hosts a video player screen fed by a fixed ten-entry playlist. onCreate sets an empty container
 * layout and wraps getList's items in an ItemData. It passes that as the fragment's "items"
 * argument and adds the fragment on first creation only. On recreation the fragment manager
 * restores the player it already holds.
 */
package com.obvevo.dev.bajao;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.obvevo.biscootapp.R;
import com.obvevo.videoplayerlib.Item;
import com.obvevo.videoplayerlib.ItemData;
import com.obvevo.videoplayerlib.VideoPlayerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity holds no state of its own; everything the player needs travels in the fragment's
 * arguments bundle.
 */
public class PlayerTestActivity extends ActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emptycontainer);
        // A fresh fragment and bundle are built on every onCreate, but the check below means only
        // the first one is ever attached.
        VideoPlayerFragment mContentTest = new VideoPlayerFragment();
        Bundle mBundle=new Bundle();
        
        // Playlist order is kept: ItemData receives the list exactly as getList built it, first
        // entry first.
        ItemData mData=new ItemData(getList());
        // putSerializable requires ItemData to be Serializable, which also lets the arguments
        // survive the activity being recreated.
        mBundle.putSerializable("items", mData);
        // Arguments are set before the transaction adds the fragment, because a fragment's
        // arguments can no longer be replaced once it is attached and its state saved.
        mContentTest.setArguments(mBundle);
        if (savedInstanceState == null) // a recreated activity gets its player back from the fragment manager
            getSupportFragmentManager().beginTransaction().add(R.id.emptyContainner, mContentTest, "TAG").commit();
    }

    /**
     * Builds a new list on each call: ten Items in fixed order, each with a title, a description,
     * an mp4 address and an empty fourth argument. Several entries share the same address; they
     * are still separate Items at separate positions.
     */
    private  List<Item>  getList() {
        List<Item> list=new ArrayList<>();
        Item item=new Item("Katrina Kaif", "Desc1", "http://s2.cpl.delvenetworks.com/media/a6c3814159b94575ae7ab743440def3f/d13e6ded06744f258ffe22923052da59/91df80408d1a42a5a61abf1f8c3ec427/when-katrina-called-her-ex-salman-for-help_24420.mp4", "");
        list.add(item);
        Item item2=new Item("Salman Sizlling Video", "Desc2", "http://s2.cpl.delvenetworks.com/media/a6c3814159b94575ae7ab743440def3f/ca0895ab623e4a65883d8af00d997ddd/a5541565182b4c88bff6420d967fe10b/coke-studio-at-mtv-season-4-sawan-mein-by-sachin-jigar_37323.mp4", "");
        list.add(item2);
        Item item3=new Item("Radhika Apte", "Desc3", "http://s2.cpl.delvenetworks.com/media/a6c3814159b94575ae7ab743440def3f/525779eecb784b789d0481121ad96f6b/1efc241536264413898c5544b1ad883c/saturday-saturday_33350.mp4", "");
        list.add(item3);
        Item item4=new Item("SRK", "Desc4", "http://s2.cpl.delvenetworks.com/media/a6c3814159b94575ae7ab743440def3f/1088b953baa64e3a92f4fe0f3ab86645/aba2d0b2951e460dbb349763cd4eb1a9/drama-queen-song-from-hasee-toh-phase_18311.mp4", "");
        list.add(item4);
        Item item5=new Item("Bombay Velvet", "Desc5", "http://s2.cpl.delvenetworks.com/media/a6c3814159b94575ae7ab743440def3f/d13e6ded06744f258ffe22923052da59/91df80408d1a42a5a61abf1f8c3ec427/when-katrina-called-her-ex-salman-for-help_24420.mp4", "");
        list.add(item5);
        Item item6=new Item("Bhojpuri", "Desc6", "http://s2.cpl.delvenetworks.com/media/a6c3814159b94575ae7ab743440def3f/4f6a60d6ced74b128d0c01b052f73e2d/a6b9233712d04728ae3d6557d65fde7e/mareez-e-ishq-zid_34704.mp4", "");
        list.add(item6);
        Item item7=new Item("Live Concert", "Desc7", "http://s2.cpl.delvenetworks.com/media/a6c3814159b94575ae7ab743440def3f/d13e6ded06744f258ffe22923052da59/91df80408d1a42a5a61abf1f8c3ec427/when-katrina-called-her-ex-salman-for-help_24420.mp4", "");
        list.add(item7);
        Item item8=new Item("Tab", "Desc8", "http://s2.cpl.delvenetworks.com/media/a6c3814159b94575ae7ab743440def3f/10f3297bf0fe4e47abb3e90e2435c258/84b49f0dc5d44b649b124d442872c099/aja-full-video-song-by-sonu-dangerous_31601.mp4", "");
        list.add(item8);
        Item item9=new Item("Test", "Desc9", "http://s2.cpl.delvenetworks.com/media/a6c3814159b94575ae7ab743440def3f/d13e6ded06744f258ffe22923052da59/91df80408d1a42a5a61abf1f8c3ec427/when-katrina-called-her-ex-salman-for-help_24420.mp4", "");
        list.add(item9);
        Item item10=new Item("0pps moments", "Desc10", "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4", "");
        list.add(item10);
        // The caller owns the returned ArrayList; nothing else keeps a reference to it.
        return list;
    }
}
