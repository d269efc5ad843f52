/*
 * Pumps decoded audio from the player's line until the player stops or the stream ends. Meanwhile
 * it records, for each label of the reading player, an encoded byte offset and a playback
 * millisecond in the ndx table. Labels are consumed in index order, at most one per read, so they
 * are expected to ascend by millisec_start. The loop holds the line's monitor throughout.
 * Afterwards the output is drained and closed, the player is released and state 2 with event 3 is
 * dispatched; the static playing fields are cleared even when an exception was caught.
 */
package unnamed;

import javax.sound.sampled.AudioFormat;

import app.AppUtils;

/** Plays the audio stream and stores the byte and millisecond offsets of the labelled verses in the index table.
 */
public final class PlaybackThread extends Thread {

    private AudioPlayer player;
    
    public PlaybackThread(AudioPlayer player) {
        this.player=player;
    }
    
    
    @Override
    public final void run() {
        try{
            NoteBook nb=ReadingPlayer.noteBook();
            int labelId=0;
            AudioFormat format=player.line.getFormat();
            float frameRate=format.getSampleRate();
            int sampleSize=format.getSampleSizeInBits();
            // A negative bit size means the format leaves it unspecified; it is treated as 16 bits
            // so the millisecond formula below has a byte width to divide by.
            if (sampleSize<0) sampleSize=16;
            int channels=format.getChannels();

            // These are the two most recent distinct encoded byte positions and the milliseconds
            // at which each was first seen; the index receives the older byte offset, one step
            // behind the current one.
            int lastLastEncodedBytes=0;
            int lastLastEncodedMillis=0;
            int lastEncodedBytes=0;
            int lastEncodedMillis=0;
            // Starts at 1 so the loop condition passes before the first read; a read returning -1
            // means end of stream.
            int nFilledBytes=1;
            byte[] buff=new byte[AudioPlayer.EXTERNAL_BUFFER_SIZE];
            synchronized (player.line) {
                // states 2, 4 and -1 end the loop, only state 0 reads data
                while (nFilledBytes!=-1&&player.getStatus()!=2&&player.getStatus()!=4&&player.getStatus()!=-1){
                    // In any status other than 0 nothing is read, and the loop keeps checking
                    // until the status becomes 0 or one of the end states.
                    if (player.getStatus()==0){
                        try{
                            nFilledBytes=player.line.read(buff,0,buff.length);
                            player.bytesRead+=(long) nFilledBytes;
                            if (nFilledBytes>=0){

                                int nEncodedBytes=player.getBytePosition();
                                // Milliseconds come from the decoded byte total. For example,
                                // 44100 Hz, 2 channels and 16 bits give 44100*2*2 = 176400 bytes
                                // per second, so a bytesRead of 352800 yields 2000.
                                int millisecond=(int)(player.bytesRead*1000L/frameRate/channels/(sampleSize/8));
                                // The pair shifts only when the encoded position has moved, so
                                // several reads landing on the same encoded position don't
                                // overwrite the older value.
                                if (nEncodedBytes!=lastEncodedBytes){
                                    lastLastEncodedBytes=lastEncodedBytes;
                                    lastLastEncodedMillis=lastEncodedMillis;
                                    lastEncodedBytes=nEncodedBytes;
                                    lastEncodedMillis=millisecond;
                                }
                                // The next unprocessed label fires once playback passes its start.
                                // Only one label is handled per read, so labels whose starts fall
                                // within the same buffer are written on the following reads.
                                if (labelId<=AudioPlayer.readingPlayer.getLabelCount()-1
                                        &&millisecond>AudioPlayer.readingPlayer.getLabel(labelId,"millisec_start").intValue())
                                {
                                    int sbc=AudioPlayer.readingPlayer.getLabel(labelId,"book");
                                    int scc=AudioPlayer.readingPlayer.getLabel(labelId,"chapter");
                                    int svc=AudioPlayer.readingPlayer.getLabel(labelId,"verse");
                                    AppUtils.log("  book:"+sbc+"  chapter:"+scc+"  verse:"+svc+"  byteIdő:"+millisecond
                                        +"   lastEncodedMillis:"+lastEncodedMillis
                                        +"   lastEncodedBytes:"+lastEncodedBytes
                                        +"   lastLastEncodedMillis:"+lastLastEncodedMillis
                                        +"   lastLastEncodedBytes:"+lastLastEncodedBytes
                                        +"    sumBytesRead:"+player.bytesRead
                                        +"   nEncodedBytes:"+nEncodedBytes);
                                    // Stores the older encoded byte offset together with the newer
                                    // millisecond for the label's book, chapter and verse.
                                    nb.execute("UPDATE ndx SET bytes_to_skip="+lastLastEncodedBytes
                                        +", millisec_to_skip="+lastEncodedMillis
                                        +" WHERE book="+sbc+" and chapter="+scc+" and verse="+svc);
                                    labelId++;
                                    if (labelId>AudioPlayer.readingPlayer.getLabelCount()-1) {}
                                }

                            }
                        }catch (Exception ex){
                            // A failed read sets state 2, which ends the loop at its next check,
                            // and reports event 3 with the current byte position.
                            player.setState(2);
                            player.dispatch(3,
                                    player.getBytePosition(),
                                    -1.0,
                                    null);
                        }
                    }
                }
            
                AppUtils.log("sumBytesRead:"+player.bytesRead);                
                // The output line is drained before it is stopped and closed, so its buffered
                // audio finishes first; the field is then set to null.
                if (player.output!=null){
                    player.output.drain();
                    player.output.stop();
                    player.output.close();
                    player.output=null;
                }
                    
                // Event 8 is sent only when the stream reached its end, not when playback ended
                // through status 2, 4 or -1.
                if (nFilledBytes==-1){
                    player.dispatch(8,
                        player.getBytePosition(),
                        -1.0,
                        null);
                }
        
                player.release();
            }
            player.setState(2);
            player.dispatch(3,
                player.getBytePosition(),
                -1.0,
                null);
        }catch(Exception ex){
            AppUtils.logger.report(ex);
        }
        // These static fields are reset even after a caught exception, marking that no reading is
        // playing.
        AudioPlayer.readingPlayer=null;
        AudioPlayer.playing=false;
    }
    
}
