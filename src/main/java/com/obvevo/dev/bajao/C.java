package com.obvevo.dev.bajao;

/**
 * Implemented by ChooseNetwork, InviteFriendToJointPlaylistDialog and RetailerCheckFragment;
 * none of them uses a member of it.
 */
public interface C {
}
