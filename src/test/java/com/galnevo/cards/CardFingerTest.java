package com.galnevo.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.galnevo.fstruct.Finger;
import com.galnevo.fstruct.Skeleton;
import com.galnevo.traceit.TestPictures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class CardFingerTest {
	@Test
	public void cardFingerModel() throws Exception {
		CardFinger card = new CardFinger();
		// A new card names no finger.
		assertEquals("Unknown", card.getStringFingerName());
		card.setFullFingerNameFromInt(FingersByHands.toInt(FingersByHands.RightIndex));
		assertEquals(FingersHands.Right, card.getHand());
		assertEquals("Right Index", card.getStringFingerName());
		// RightIndex stands as 6 in the int form.
		assertEquals(6, card.getFullFingerNameInt());

		card.setImage(TestPictures.fingerPicture());
		CardFinger fromBytes = new CardFinger(7);
		// The image survives its byte form: (30, 25) lies on the top stroke, and (30, 50) lies on
		// white.
		fromBytes.setImageFromBytes(card.getImageBytes());
		assertEquals(Color.BLACK, fromBytes.getImage().getPixel(30, 25));
		assertEquals(Color.WHITE, fromBytes.getImage().getPixel(30, 50));
		Bitmap thumbnail = card.getThumbnail(40, 30);
		assertEquals(40, thumbnail.getWidth());
		assertEquals(30, thumbnail.getHeight());

		// The core stays at -1 until set.
		assertEquals(-1, card.getCoreX());
		card.setFingerStruct(new Finger());
		card.setCoreX(12);
		card.setCoreY(34);
		CardFinger copy = new CardFinger();
		copy.CopyFrom(card);
		assertEquals("Right Index", copy.getStringFingerName());
		assertEquals(12, copy.getCoreX());
		assertEquals(34, copy.getCoreY());
		// another picture, copied or set, of the same thumbnail size gets its own thumbnail
		assertEquals(Color.BLACK, copy.getThumbnail(40, 30).getPixel(12, 7));
		CardFinger blank = new CardFinger();
		// A new bitmap is all 0. The thumbnail is built here, so the copy below must build a new
		// one rather than keep the earlier picture's of the same size.
		blank.setImage(Bitmap.createBitmap(TestPictures.SIZE, TestPictures.SIZE, Bitmap.Config.ARGB_8888));
		blank.getThumbnail(40, 30);
		copy.CopyFrom(blank);
		assertEquals(0, copy.getThumbnail(40, 30).getPixel(12, 7));
		copy.setImage(TestPictures.fingerPicture());
		assertEquals(Color.BLACK, copy.getThumbnail(40, 30).getPixel(12, 7));

		// a header of the finger file's layout, as _fingerFileHeader.toBytesArray() writes it
		File fingerFile = File.createTempFile("finger", ".fng");
		try ( DataOutputStream out = new DataOutputStream(new FileOutputStream(fingerFile)) ) {
			out.writeLong(1095125331);
			for ( long value : new long[] { 2, 123, -1 } ) out.writeLong(value);
			out.writeByte(1);
			out.writeByte(3);
			for ( int value : new int[] { 12, 34, 94 } ) out.writeInt(value);
			for ( long value : new long[] { 94, 0, 94, 0, 0, 0 } ) out.writeLong(value);
		}
		// A file starting with this header counts as a finger file. A PNG does not, and a missing
		// file answers false rather than throwing.
		assertTrue(card.isFingerFile(fingerFile.getPath()));
		File pictureFile = File.createTempFile("finger", ".png");
		try ( FileOutputStream out = new FileOutputStream(pictureFile) ) {
			out.write(card.getImageBytes());
		}
		assertFalse(card.isFingerFile(pictureFile.getPath()));
		assertFalse(card.isFingerFile(pictureFile.getPath() + ".missing"));
	}

	@Test
	public void structureAndSkeletonSurviveTheirByteForms() {
		Skeleton skeleton = new Skeleton(3, 2);
		skeleton.SetPoint(2, 1, true);
		CardFinger card = new CardFinger();
		card.setFingerSkeleton(skeleton);
		CardFinger back = new CardFinger();
		back.setFingerSkeletonFromBytes(card.getFingerSkeletonBytes());
		assertEquals(3, back.getFingerSkeleton().GetWidth());
		assertEquals(2, back.getFingerSkeleton().GetHeight());
		assertTrue(back.getFingerSkeleton().GetPoint(2, 1));
		assertFalse(back.getFingerSkeleton().GetPoint(1, 1));

		// the native byte form: core (5, 6), three points (x, y, type), the second repeating the first
		ByteBuffer bytes = ByteBuffer.allocate(12 * 4).order(ByteOrder.nativeOrder());
		for ( int value : new int[] { 5, 6, 3, 10, 20, 2, 10, 20, 2, 10, 20, 1 } ) bytes.putInt(value);
		card.setFingerStructFromBytesOriginal(bytes.array());
		assertEquals(3, card.getFingerStruct().PointsCount());
		back.setFingerStructFromBytes(card.getFingerStructBytes());
		// The repeated point, same x, y and type, is gone after the round trip. The one differing
		// only by type stays.
		assertEquals(2, back.getFingerStruct().PointsCount());
		// The core travels in the structure's byte form.
		assertEquals(5, back.getCoreX());
		assertEquals(6, back.getCoreY());
		assertEquals(10, back.getFingerStruct().GetPoint(1).X());
	}

	@Test
	public void serializedCardKeepsItsImageStructureAndSkeleton() throws Exception {
		CardFinger card = new CardFinger();
		card.setImage(TestPictures.fingerPicture());
		card.setFingerStruct(new Finger());
		card.setCoreX(12);
		Skeleton skeleton = new Skeleton(3, 2);
		skeleton.SetPoint(2, 1, true);
		card.setFingerSkeleton(skeleton);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try ( ObjectOutputStream out = new ObjectOutputStream(bytes) ) {
			out.writeObject(card);
		}
		// Java serialization keeps the image, the core and the skeleton, so CardFinger must be
		// Serializable.
		CardFinger back = (CardFinger) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(Color.BLACK, back.getImage().getPixel(30, 25));
		assertEquals(12, back.getCoreX());
		assertTrue(back.getFingerSkeleton().GetPoint(2, 1));
	}
}
