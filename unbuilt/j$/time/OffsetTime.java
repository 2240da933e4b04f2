/*
 * Immutable time of day paired with a fixed offset, created only through of(), which rejects a
 * null time or offset. Field reads, range checks, adjustment and unit arithmetic go to the wrapped
 * LocalTime, except OFFSET_SECONDS, which is read from and rebuilt into the ZoneOffset. Every
 * change passes through with(), which hands back this instance when nothing changed. Java
 * serialization goes through a Ser proxy tagged 9, and writeExternal writes the time, then the
 * offset.
 */
package j$.time;

import j$.time.temporal.TemporalQuery;
import j$.time.temporal.TemporalUnit;
import j$.time.temporal.ValueRange;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.Objects;

public final class OffsetTime implements j$.time.temporal.Temporal, j$.time.temporal.TemporalAdjuster, Comparable, Serializable {
   public static final int c = 0;
   private static final long serialVersionUID = 7264499704384272492L;
   private final ZoneOffset offset;
   private final LocalTime time;

   public static OffsetTime of(LocalTime time, ZoneOffset zoneOffset) {
      return new OffsetTime(time, zoneOffset);
   }

   private OffsetTime(LocalTime time, ZoneOffset zoneOffset) {
      Objects.requireNonNull(time, "time");
      this.time = time;
      Objects.requireNonNull(zoneOffset, "offset");
      this.offset = zoneOffset;
   }

   /**
    * The time is compared by reference, not equals, so an equal but distinct LocalTime still
    * yields a new object.
    */
   private OffsetTime with(LocalTime time, ZoneOffset zoneOffset) {
      return this.time == time && this.offset.equals(zoneOffset) ? this : new OffsetTime(time, zoneOffset);
   }

   @Override
   public int compareTo(Object other) {
      OffsetTime otherOffsetTime = (OffsetTime)other;
      if(this.offset.equals(otherOffsetTime.offset)) {
         return this.time.compareTo(otherOffsetTime.time);
      } else {
         // With differing offsets, each side subtracts its offset seconds times 1,000,000,000 from
         // time.R() before comparing; an offset of 3600 seconds subtracts 3,600,000,000,000. A tie
         // falls back to the local time.
         int compare = Long.compare(this.time.R() - (long)this.offset.getTotalSeconds() * 1000000000L, otherOffsetTime.time.R() - (long)otherOffsetTime.offset.getTotalSeconds() * 1000000000L);
         return compare != 0?compare:this.time.compareTo(otherOffsetTime.time);
      }
   }

   @Override
   public boolean d(j$.time.temporal.TemporalField field) {
      // ChronoField support follows M() on the field, with OFFSET_SECONDS always accepted; other
      // non-null fields decide via H.
      return field instanceof j$.time.temporal.ChronoField?(((j$.time.temporal.ChronoField)field).M() || field == j$.time.temporal.ChronoField.OFFSET_SECONDS):(field != null && field.H(this));
   }

   @Override
   public ValueRange k(j$.time.temporal.TemporalField field) {
      return field instanceof j$.time.temporal.ChronoField?(field == j$.time.temporal.ChronoField.OFFSET_SECONDS?((j$.time.temporal.ChronoField)field).v():this.time.k(field)):field.y(this);
   }

   @Override
   public long e(j$.time.temporal.TemporalField field) {
      return field instanceof j$.time.temporal.ChronoField?(field == j$.time.temporal.ChronoField.OFFSET_SECONDS?(long)this.offset.getTotalSeconds():this.time.e(field)):field.o(this);
   }

   public ZoneOffset getOffset() {
      return this.offset;
   }

   public LocalTime toLocalTime() {
      return this.time;
   }

   @Override
   public j$.time.temporal.Temporal i(LocalDate date) {
      // The result of date.b is cast, so a non-OffsetTime return raises ClassCastException.
      return (OffsetTime)date.b(this);
   }

   @Override
   public j$.time.temporal.Temporal h(long newValue, j$.time.temporal.TemporalField field) {
      // OFFSET_SECONDS passes newValue through K and ZoneOffset.ofTotalSeconds and keeps the time;
      // other ChronoFields change only the time and keep the offset.
      return field instanceof j$.time.temporal.ChronoField?(field == j$.time.temporal.ChronoField.OFFSET_SECONDS?this.with(this.time, ZoneOffset.ofTotalSeconds(((j$.time.temporal.ChronoField)field).K(newValue))):this.with(this.time.h(newValue, field), this.offset)):(OffsetTime)field.n(this, newValue);
   }

   @Override
   public OffsetTime l(long amountToAdd, TemporalUnit unit) {
      // ChronoUnit amounts move only the local time; the offset never changes.
      return unit instanceof j$.time.temporal.ChronoUnit?this.with(this.time.l(amountToAdd, unit), this.offset):(OffsetTime)unit.n(this, amountToAdd);
   }

   @Override
   public j$.time.temporal.Temporal c(long amountToSubtract, TemporalUnit unit) {
      // Negating Long.MIN_VALUE overflows, so that case adds Long.MAX_VALUE and then 1 more.
      return amountToSubtract == Long.MIN_VALUE?this.l(Long.MAX_VALUE, unit).l(1L, unit):this.l(-amountToSubtract, unit);
   }

   @Override
   public Object a(TemporalQuery temporalQuery) {
      // Queries d and f return the offset; g, a and b return null; c returns the local time; e
      // returns NANOS; any other query handles itself.
      return temporalQuery != j$.time.temporal.TemporalQueries.d() && temporalQuery != j$.time.temporal.TemporalQueries.f()?(temporalQuery != j$.time.temporal.TemporalQueries.g() && temporalQuery != j$.time.temporal.TemporalQueries.a() && temporalQuery != j$.time.temporal.TemporalQueries.b()?(temporalQuery == j$.time.temporal.TemporalQueries.c()?this.time:(temporalQuery == j$.time.temporal.TemporalQueries.e()?j$.time.temporal.ChronoUnit.NANOS:temporalQuery.a(this))):null):this.offset;
   }

   @Override
   public j$.time.temporal.Temporal b(j$.time.temporal.Temporal temporal) {
      // Sets NANO_OF_DAY first and OFFSET_SECONDS second on the target.
      return temporal.h(this.time.R(), j$.time.temporal.ChronoField.NANO_OF_DAY).h((long)this.offset.getTotalSeconds(), j$.time.temporal.ChronoField.OFFSET_SECONDS);
   }

   @Override
   public boolean equals(Object obj) {
      if(this == obj) {
         return true;
      } else {
         if(obj instanceof OffsetTime) {
            OffsetTime other = (OffsetTime)obj;
            return this.time.equals(other.time) && this.offset.equals(other.offset);
         } else {
            return false;
         }
      }
   }

   @Override
   public int hashCode() {
      return this.time.hashCode() ^ this.offset.hashCode();
   }

   @Override
   public String toString() {
      return this.time.toString() + this.offset.toString();
   }

   private Object writeReplace() {
      return new Ser((byte)9, this);
   }

   private void readObject(ObjectInputStream s) throws InvalidObjectException {
      // Direct deserialization is refused so instances come back only through the Ser proxy.
      throw new InvalidObjectException("Deserialization via serialization delegate");
   }

   void writeExternal(ObjectOutput out) throws IOException {
      // Time then offset; a reader must consume them in the same order.
      this.time.V(out);
      this.offset.O(out);
   }

   static {
      // Each of() result is discarded; getClass throws NullPointerException if a LocalTime field
      // is null.
      LocalTime localTime = LocalTime.e;
      ZoneOffset zoneOffset = ZoneOffset.f;
      localTime.getClass();
      of(localTime, zoneOffset);
      LocalTime localTime1 = LocalTime.f;
      ZoneOffset zoneOffset1 = ZoneOffset.e;
      localTime1.getClass();
      of(localTime1, zoneOffset1);
   }
}
