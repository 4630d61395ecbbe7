/*
 * An encoder shared through INSTANCE that rejects every value by throwing EncodingException with
 * the value's class name in the message.
 */
package app.encoding;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class UnknownTypeEncoder implements ObjectEncoder<Object> {
  public static final UnknownTypeEncoder INSTANCE = new UnknownTypeEncoder();

  @Override
  public final void encode(Object value, ObjectEncoderContext context) {
    // Reading the static field makes sure the builder class is initialized.
    EncoderBuilder.ValueEncoder valueEncoder = EncoderBuilder.VALUE_ENCODER;
    StringBuilder message = new StringBuilder();
    // getCanonicalName returns null for anonymous and local classes, which puts "null" in the
    // message; a null value throws NullPointerException here first.
    String typeName = value.getClass().getCanonicalName();
    String text = message.append("Couldn't find encoder for type ").append(typeName).toString();
    throw new EncodingException(text);
  }
}
