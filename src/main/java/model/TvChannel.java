package model;

import com.peldania.shot.entity.Channel;

/** A row of the Live TV tab: a channel as the channel list returns it. */
public class TvChannel extends Channel {
}
