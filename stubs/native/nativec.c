/* Stand-in for the game's native library (libnativec.so), which Kt.start copies from the assets
   and loads with System.load(); it has nothing to do but say what it is. */
const char nativec_info[] = "nativec stand-in: empty native library for the game";
