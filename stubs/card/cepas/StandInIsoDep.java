/*
 * Stand-in for the NFC stack's IsoDep link to a card, because no NFC reader exists under
 * Robolectric: a Robolectric shadow of android.nfc.tech.IsoDep (tests name it in
 * @Config(shadows = ...)) that sends each transceive to the StandInCepasCard whose tag the IsoDep
 * was got for. Connecting is Robolectric's own ShadowIsoDep behaviour.
 */
package cepas;

import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;

@Implements(IsoDep.class)
public class StandInIsoDep extends ShadowIsoDep {
  @RealObject private IsoDep isoDep;

  @Implementation
  @Override
  protected byte[] transceive(byte[] data) throws IOException {
    StandInCepasCard card = StandInCepasCard.forTagId(isoDep.getTag().getId());
    // A tag no stand-in card answers for is as good as gone.
    if (card == null) throw new TagLostException();
    return card.transceive(data);
  }
}
