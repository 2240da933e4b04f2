/*
 * Reads Opus audio carried in an Ogg stream. A stream is recognised by the 8-byte OpusHead
 * signature. readHeaders is called for each header packet. The identification header sets
 * setupData.a to a Format with the channel count, sample rate and initialization data. The first
 * OpusTags header then merges its Vorbis-comment metadata into that Format. The first packet that
 * is neither header returns false, which ends header reading. preparePayload passes each packet's
 * duration in microseconds to c.
 */
package com.google.android.exoplayer2.extractor.ogg;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.audio.OpusUtil;
import com.google.android.exoplayer2.extractor.VorbisUtil;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;

/** {@link StreamReader} to extract Opus data out of Ogg byte stream. */
@Deprecated
/* package */ final class OpusReader extends StreamReader {

  private static final byte[] OPUS_ID_HEADER_SIGNATURE = {'O', 'p', 'u', 's', 'H', 'e', 'a', 'd'};
  private static final byte[] OPUS_COMMENT_HEADER_SIGNATURE = {'O', 'p', 'u', 's', 'T', 'a', 'g', 's'};

  private boolean firstCommentHeaderSeen;

  /**
   * Peeks without consuming: the read position is put back after the compare. A packet shorter
   * than the signature is a non-match, not an error.
   */
  private static boolean peekPacketStartsWith(ParsableByteArray data, byte[] signature) {
    if (data.bytesLeft() < signature.length) {
      return false;
    }
    int originalPosition = data.getPosition();
    byte[] header = new byte[signature.length];
    data.readBytes(header, 0, header.length);
    data.setPosition(originalPosition);
    return Arrays.equals(header, signature);
  }

  /**
   * Returns whether {@code data} starts with the Opus identification header signature, to
   * indicate the bitstream is Opus.
   */
  public static boolean verifyBitstreamType(ParsableByteArray data) {
    return peekPacketStartsWith(data, OPUS_ID_HEADER_SIGNATURE);
  }

  @Override
  protected long preparePayload(ParsableByteArray packet) {
    return c(OpusUtil.getPacketDurationUs(packet.getData()));
  }

  @Override
  protected boolean readHeaders(ParsableByteArray packet, long position, SetupData setupData)
      throws ParserException {
    if (peekPacketStartsWith(packet, OPUS_ID_HEADER_SIGNATURE)) {
      // Copies only up to limit, because the backing array can be longer than the valid packet
      // bytes.
      byte[] data = Arrays.copyOf(packet.getData(), packet.limit());
      int channelCount = OpusUtil.getChannelCount(data);
      List<byte[]> initializationData = OpusUtil.buildInitializationData(data);

      // A repeated identification header keeps the first Format rather than rebuilding it.
      if (setupData.a != null) {
        return true;
      }
      setupData.a =
          new Format.Builder()
              .setSampleMimeType(MimeTypes.AUDIO_OPUS)
              .setChannelCount(channelCount)
              .setSampleRate(OpusUtil.SAMPLE_RATE)
              .setInitializationData(initializationData)
              .build();
      return true;
    } else if (peekPacketStartsWith(packet, OPUS_COMMENT_HEADER_SIGNATURE)) {
      // A comment header before any identification header throws IllegalStateException.
      Assertions.checkStateNotNull(setupData.a);
      // Only the first comment header's metadata is merged; later ones are accepted but ignored.
      if (firstCommentHeaderSeen) {
        return true;
      }
      firstCommentHeaderSeen = true;

      // The comment list begins after the 8-byte OpusTags signature.
      packet.skipBytes(OPUS_COMMENT_HEADER_SIGNATURE.length);
      Metadata metadata =
          VorbisUtil.parseVorbisComments(
              ImmutableList.copyOf(
                      VorbisUtil.readVorbisCommentHeader(
                              packet, false, false)
                          .comments));
      if (metadata == null) {
        return true;
      }
      // The new comments come first, followed by any metadata already on the Format.
      setupData.a = setupData.a.buildUpon().setMetadata(metadata.copyWithAppendedEntriesFrom(setupData.a.metadata)).build();
      return true;
    } else {
      Assertions.checkStateNotNull(setupData.a);
      // false tells the caller that header packets are over and audio data begins.
      return false;
    }
  }

  @Override
  protected void reset(boolean headerData) {
    super.reset(headerData);
    // Only reset(true) clears the comment flag; reset(false) keeps it.
    if (headerData) {
      firstCommentHeaderSeen = false;
    }
  }
}
