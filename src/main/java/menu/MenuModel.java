package menu;

/** A menu (library MenuBuilder). */
public class MenuModel {
}
