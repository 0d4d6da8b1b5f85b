// Stand-in for Luban's compression filter, which can't be had here (the library is not
// available): returns false for paths that must be passed on uncompressed.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
