/**
 * Sample input: a greeter, and a main ending at the caret marker after the prefix Gree.
 */
class Greeter(private val greeting: String) {
    fun greet(name: String): String = "$greeting, $name!"

    fun greetAll(names: List<String>): List<String> = names.map { greet(it) }
}

fun main() {
    val greeter = Greeter("Hello")
    println(greeter.greet("World"))
    println(greeter.greet("World"))
    val other = Gree<caret>
}
