package com.galnevo.cards;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galnevo.fstruct.Finger;
import com.galnevo.fstruct.Skeleton;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CardFinger implements Serializable {
	private static final long serialVersionUID = -3788134957310426952L;

	private long _id = -1; // Идентификатор записи в базе данных, db identificator
	private long _cardId = -1; // Идентификатор карты в базе данных данной записи без карты лучше не использовать
	private FingersHands _hand; // рука
	private FingersNames _fingerName; // название пальца
	private transient Bitmap _image; // отпечаток пальца
	private transient Bitmap _imageThumbnail; // уменьшенное изображение
	private int _thumbnailWidth;
	private int _thumbnailHeight;
	private String _comment; // комментарий к отпечатку
	private int _dpi = 96;
	
	private transient Finger _fingerStruct; //Finger structure
	private transient Skeleton _fingerSkeleton; //Finger skeleton

	public CardFinger() {
		_id = genId();
		// -1 means no thumbnail size is cached yet.
		_thumbnailWidth = _thumbnailHeight = -1;
	}

	public CardFinger(long id) {
		_id = id;
		_thumbnailWidth = _thumbnailHeight = -1;
	}

	private static long genId() {
		// TODO Исправить генератор id
		return 123L;
	}

	/**
	 * Copies everything except _id and _cardId. The image goes into a new Bitmap, and the
	 * thumbnail is dropped so the next getThumbnail rebuilds it from that image.
	 */
	public void CopyFrom(CardFinger srcFinger) {
		_hand = srcFinger._hand;
		_fingerName = srcFinger._fingerName;

		if (srcFinger._image != null) {
			_image = Bitmap.createBitmap(srcFinger._image);
		} else {
			_image = null;
		}
		_imageThumbnail = null;
		_thumbnailWidth = srcFinger._thumbnailWidth;
		_thumbnailHeight = srcFinger._thumbnailHeight;
		_comment = srcFinger._comment;
		_dpi = srcFinger._dpi;
		
		// An existing Finger is reused and overwritten in place, so an object returned earlier by
		// getFingerStruct sees the new data.
		if ( _fingerStruct == null ) _fingerStruct = new Finger();
		_fingerStruct.SetFromBytesArray(srcFinger.getFingerStructBytes());
		setFingerSkeletonFromBytes(srcFinger.getFingerSkeletonBytes());
	}

	// Bitmap, Finger and Skeleton aren't serializable: they are written in their byte forms
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(getImageBytes());
		out.writeObject(getFingerStructBytes());
		out.writeObject(getFingerSkeletonBytes());
	}

	/**
	 * Reads the three arrays in the order writeObject writes them: image, finger structure,
	 * skeleton. Changing one order without the other mixes the arrays up.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		setImageFromBytes((byte[]) in.readObject());
		setFingerStructFromBytes((byte[]) in.readObject());
		setFingerSkeletonFromBytes((byte[]) in.readObject());
	}

	public long getId() {
		return _id;
	}

	public long getCardId() {
		return _cardId;
	}

	public void setCardId(long newCardId) {
		_cardId = newCardId;
	}

	public FingersHands getHand() {
		return _hand;
	}

	public void setHand(FingersHands newHand) {
		_hand = newHand;
	}

	
	public FingersNames getFingerName() {
		return _fingerName;
	}
	
	public void setFingerName( FingersNames newFingerName ) {
		_fingerName = newFingerName;
	}
	
	/**
	 * Gives a code from 0 to 9, or 10 when hand or finger is unknown; setFullFingerNameFromInt
	 * reverses it.
	 */
	public int getFullFingerNameInt() {
		return FingersByHands.fromHandAndNameInt(_hand, _fingerName);
	}
	
	public void setFullFingerNameFromInt( int fullFingerNameInt ) {
		_hand = FingersByHands.getFingerHandFromInt(fullFingerNameInt);
		_fingerName = FingersByHands.getFingerNameFromInt(fullFingerNameInt);
	}
	
	

	public Bitmap getImage() {
		return _image;
	}

	public void setImage(Bitmap newImage) {
		_image = newImage;
		// Drops the cached thumbnail so it is rebuilt from the new image.
		_imageThumbnail = null;
	}

	/**
	 * Returns null when there is no image. The scaled copy is cached and rebuilt only when the
	 * size changes or the cache was cleared. Scaling uses no filtering.
	 */
	public Bitmap getThumbnail(int width, int height) {
		if (_image == null) {
			return null;
		} else {
			if ((_thumbnailWidth != width) || (_thumbnailHeight != height)
					|| (_imageThumbnail == null)) {
				_thumbnailWidth = width;
				_thumbnailHeight = height;
				_imageThumbnail = Bitmap.createScaledBitmap(_image,
						_thumbnailWidth, _thumbnailHeight, false);
			}
			return _imageThumbnail;
		}
	}

	public String getComment() {
		return _comment;
	}

	public void setComment(String newComment) {
		_comment = newComment;
	}
	
	/**
	 * -1 when there is no finger structure; setCoreX and setCoreY are then ignored.
	 */
	public int getCoreX() {
		return _fingerStruct != null ? _fingerStruct.GetCorePointX() : -1;
	}
	
	public void setCoreX(int coreX) {
		if ( _fingerStruct != null ) _fingerStruct.SetCorePointX(coreX);
	}
	
	public int getCoreY() {
		return _fingerStruct != null ? _fingerStruct.GetCorePointY() : -1;
	}
	
	public void setCoreY(int coreY) {
		if ( _fingerStruct != null ) _fingerStruct.SetCorePointY(coreY);
	}
	
	public int getDPI() {
		return _dpi;
	}
	
	public void setDPI(int newDPI) {
		_dpi = newDPI;
	}
	
	public Finger getFingerStruct() {
		return _fingerStruct;
	}
	
	public void setFingerStruct(Finger newFingerStruct) {
		_fingerStruct = newFingerStruct;
	}
	
	public Skeleton getFingerSkeleton() {
		return _fingerSkeleton;
	}
	
	public void setFingerSkeleton( Skeleton skeleton ) {
		_fingerSkeleton = skeleton;
	}
	
	public String getStringFingerName() {
		// For example "Left Index"; "Unknown" when hand or finger is missing.
		return (_hand != null && _fingerName != null) ? new StringBuilder(_hand.toString()).append(" ").append(_fingerName.toString()).toString() : "Unknown";
	}
	
	public byte[] getImageBytes() {
		if ( _image == null ) return null;
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect, and the bytes round-trip
		// through setImageFromBytes.
		_image.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}
	
	public void setImageFromBytes( byte[] imageBytes ) {
		_image = null;
		_imageThumbnail = null;
		if ( imageBytes != null )
			_image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
			
	}
	
	public byte[] getFingerStructBytes() {
		return _fingerStruct == null ? null : _fingerStruct.GetAsBytesArray();
	}
	
	public void setFingerStructFromBytes(byte[] fingerStructBytes) {
		_fingerStruct = null;
		// Null or empty input leaves no finger structure.
		if ( fingerStructBytes != null && fingerStructBytes.length > 0 ) {
			_fingerStruct = new Finger();
			_fingerStruct.SetFromBytesArray(fingerStructBytes);
		}
	}

	public void setFingerStructFromBytesOriginal(byte[] fingerStructBytes) {
		_fingerStruct = null;
		if ( fingerStructBytes != null && fingerStructBytes.length > 0 ) {
			_fingerStruct = new Finger();
			_fingerStruct.SetFromBytesArrayOriginal(fingerStructBytes);
		}
	}
	
	public byte[] getFingerSkeletonBytes() {
		return _fingerSkeleton == null ? null : _fingerSkeleton.GetAsBytesArray();
	}
	
	public void setFingerSkeletonFromBytes(byte[] fingerSkeletonBytes) {
		_fingerSkeleton = null;
		if ( fingerSkeletonBytes != null && fingerSkeletonBytes.length > 0 ) {
			// Created empty, then filled from the bytes. Null or empty input leaves no skeleton.
			_fingerSkeleton = new Skeleton(0, 0);
			_fingerSkeleton.SetFromBytesArray(fingerSkeletonBytes);
		}
	}
	
	public boolean isFingerFile( String filePath ) {
		_fingerFileHeader header = new _fingerFileHeader();
		// Always reads the full 94-byte header, whatever version the file holds. A shorter file
		// ends in EOFException and gives false.
		byte[] headerBytes = new byte[header.structSize()];
		try ( DataInputStream fileIn = new DataInputStream(new FileInputStream(filePath)) ) {
			fileIn.readFully(headerBytes);
			header.fromBytesArray(headerBytes);
		} catch ( IOException e ) {
			return false;
		}
		return header.IsCorrected();
	}
	
	private class _fingerFileHeader {
		
		long _signature;
		long _version;
		long _id;
		long _cardId;
		byte _handName;
		byte _fingerName;
		int _coreX;
		int _coreY;
		
		int _headerSize;
		long _fingerStructOffset;
		long _fingerStructLength;
		long _imageOffset;
		long _imageLength;
		long _skeletonOffset;
		long _skeletonLength;
		
		public int structSize() {
			// 94 bytes: four longs, two bytes, three ints, then six longs, in the order
			// toBytesArray writes them.
			return 8 + 8 + 8 + 8 + 1 + 1 + 4 + 4 + 4 + 8 + 8 + 8 + 8 + 8 + 8; 
		}
		
		public boolean IsCorrected() {
			// Both size checks compare against the current 94-byte layout. A header claiming a
			// larger header, or a finger structure starting past it, is rejected.
			return _signature == 1095125331 && _version >= 1 && _headerSize <= structSize() && _fingerStructOffset <= structSize();
		}
		
		public _fingerFileHeader() {
			_signature = 1095125331;
			_version = 2;
			_id = _cardId = -1;
			_handName = _fingerName = -1;
			_coreX = _coreY = -1;
			_headerSize = 0;
			_fingerStructOffset = _fingerStructLength = 0;
			_imageOffset = _imageLength = 0;
			_skeletonOffset = _skeletonLength = 0;
		}
		
		/**
		 * Lays the file out as header, finger structure, image, then skeleton. With a 100-byte
		 * structure and a 2000-byte image, the structure starts at 94, the image at 194 and the
		 * skeleton at 2194.
		 */
		public _fingerFileHeader( CardFinger cardFinger, byte[] fingerStructBytes, byte[] fingerImageBytes, byte[] fingerSkeletonBytes ) {
			_signature = 1095125331;
			_version = 2;
			_id = cardFinger.getId();
			_cardId = cardFinger.getCardId();
			// A null or Unknown hand or finger is stored as -1.
			_handName = (byte) FingersHands.toInt(cardFinger.getHand());
			_fingerName = (byte) FingersNames.toInt(cardFinger.getFingerName());
			_coreX = cardFinger.getCoreX();
			_coreY = cardFinger.getCoreY();
			_headerSize = 0;
			_fingerStructOffset = _fingerStructLength = 0;
			_imageOffset = _imageLength = 0;
			_skeletonOffset = _skeletonLength = 0;
			
			_headerSize = structSize();
			_fingerStructOffset = _headerSize;
			_fingerStructLength = fingerStructBytes == null ? 0 : fingerStructBytes.length;
			_imageOffset = _fingerStructOffset + _fingerStructLength;
			_imageLength = fingerImageBytes == null ? 0 : fingerImageBytes.length;
			// Without a skeleton, both skeleton fields stay 0.
			if ( fingerSkeletonBytes != null ) {
				_skeletonOffset = _imageOffset + _imageLength;
				_skeletonLength = fingerSkeletonBytes.length;
			}
		}
		
		public long getFullSize() {
			return _headerSize + _fingerStructLength + _imageLength + _skeletonLength;
		}
		
		public long getFingerStructOffset() {
			return _fingerStructOffset;
		}

		public long getFingerStructLength() {
			return _fingerStructLength;
		}

		public long getImageOffset() {
			return _imageOffset;
		}

		public long getImageLength() {
			return _imageLength;
		}
		
		public long getSkeletonOffset() {
			return _skeletonOffset;
		}
		
		public long getSkeletonLength() {
			return _skeletonLength;
		}
		
		public byte[] toBytesArray() throws IOException {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(byteOut);
			
			dataOut.writeLong(_signature);
			dataOut.writeLong(_version);
			dataOut.writeLong(_id);
			dataOut.writeLong(_cardId);
			dataOut.writeByte(_handName);
			dataOut.writeByte(_fingerName);
			dataOut.writeInt(_coreX);
			dataOut.writeInt(_coreY);
			dataOut.writeInt(_headerSize);
			dataOut.writeLong(_fingerStructOffset);
			dataOut.writeLong(_fingerStructLength);
			dataOut.writeLong(_imageOffset);
			dataOut.writeLong(_imageLength);
			dataOut.writeLong(_skeletonOffset);
			dataOut.writeLong(_skeletonLength);
			
			dataOut.close();
			
			return byteOut.toByteArray();
		}
		
		public void fromBytesArray(byte[] source) throws IOException {
			ByteArrayInputStream byteIn = new ByteArrayInputStream(source);
			DataInputStream dataIn = new DataInputStream(byteIn);
			
			_signature = dataIn.readLong();
			_version = dataIn.readLong();
			_id = dataIn.readLong();
			_cardId = dataIn.readLong();
			_handName = dataIn.readByte();
			_fingerName = dataIn.readByte();
			_coreX = dataIn.readInt();
			_coreY = dataIn.readInt();
			_headerSize = dataIn.readInt();
			_fingerStructOffset = dataIn.readLong();
			_fingerStructLength = dataIn.readLong();
			_imageOffset = dataIn.readLong();
			_imageLength = dataIn.readLong();
			// skeleton fields exist only from version 2 on
			if ( _version > 1  ) {
				_skeletonOffset = dataIn.readLong();
				_skeletonLength = dataIn.readLong();
			}
			
			dataIn.close();
			byteIn.close();
		}
	}
}
