/* Stand-in for the "Android Loading Dots" library's dot size choices (JitPack only, not served). */
package dots;

public enum DotSize { TINY, SMALL, NORMAL, BIG, HUGE }
