/*
 * The listener type that DatabaseProfile.createView hands out; FoldersView implements it.
 */
package com.fensalix.bfolders.base;

public interface ProfileView extends ProfileListener {
}
