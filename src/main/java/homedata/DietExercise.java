package homedata;

/**
 * One meal or exercise of a diet plan day: its title ("Breakfast"), id, duration in minutes, name,
 * image, video code, servings, nutrition (calories, carbs, fat, protein) and whether it is locked
 * behind premium.
 */
public class DietExercise {
    private final String title;
    private final String id;
    private final int duration;
    private final String name;
    private final String img;
    private final String code;
    private final String serves;
    private final String cal;
    private final String carb;
    private final String fat;
    private final String prot;
    private final boolean locked;

    /**
     * Every value is stored as given; nothing is checked for null. Nutrition values stay strings,
     * and only title, name, image, code and the lock have getters.
     */
    public DietExercise(String title, String id, int duration, String name, String img, String code,
                        String serves, String cal, String carb, String fat, String prot, boolean locked) {
        this.title = title;
        this.id = id;
        this.duration = duration;
        this.name = name;
        this.img = img;
        this.code = code;
        this.serves = serves;
        this.cal = cal;
        this.carb = carb;
        this.fat = fat;
        this.prot = prot;
        this.locked = locked;
    }

    public String getTitle() { return title; }
    public String getName() { return name; }
    public String getImg() { return img; }
    public String getCode() { return code; }
    public boolean isLocked() { return locked; }
}
