package com.fensalix.bfolders.base;

/**
 * What shows the profile: it listens to the profile's changes.
 */
public interface ProfileView extends ProfileListener {
}
