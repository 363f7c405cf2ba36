package com.hk.jalnenex.home;

import java.io.Serializable;

/**
 * Element type of ResultShowHomeEntity1's lists. No screen reads its fields.
 */
public class StoryEntity implements Serializable {
}
