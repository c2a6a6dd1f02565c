package crypto;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the VIP chapter cipher (imported as crypto.ChapterCipher and cipher.ChapterCipher):
 * AES/CBC/PKCS5Padding, key and IV being the two halves of SHA-256("bookId:chapterId:updateTime:userKey").
 * updateTime is the book's UpdateTime from the book info, userKey the signed-in user's UserKey
 * (the user JSON in SettingUserToken, app.user.userKey), which is the sign-in token (SettingCmfuToken). The book-server stand-in encrypts VIP chapter files with encrypt().
 */
public final class ChapterCipher
{
  private static Cipher cipher(int mode, int bookId, int chapterId, long updateTime, String userKey) throws Exception
  {
    byte[] hash = MessageDigest.getInstance("SHA-256").digest((bookId + ":" + chapterId + ":" + updateTime + ":" + userKey).getBytes("UTF-8"));
    Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
    c.init(mode, new SecretKeySpec(hash, 0, 16, "AES"), new IvParameterSpec(hash, 16, 16));
    return c;
  }

  /** The plain bytes, or null when the data was not made with this book, chapter, time and key. */
  public static byte[] decrypt(int bookId, int chapterId, byte[] data, long updateTime, String userKey)
  {
    try
    {
      return cipher(Cipher.DECRYPT_MODE, bookId, chapterId, updateTime, userKey).doFinal(data);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public static byte[] encrypt(int bookId, int chapterId, byte[] data, long updateTime, String userKey) throws Exception
  {
    return cipher(Cipher.ENCRYPT_MODE, bookId, chapterId, updateTime, userKey).doFinal(data);
  }
}
