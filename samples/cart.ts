import { formatPrice } from './format';

interface Item {
    name: string;
    price: number;
}

export function total(items: Item[]): number {
    let sum = 0;
    for (const item of items) {
        sum += item.price;
    }
    return sum;
}

export function describe(items: Item[]): string {
    const parts = items.map(item => item.name + ': ' + formatPrice(item.price));
    return parts.join(', ');
}

export function cheapest(items: Item[]): Item {
    let best = items[0];
    for (const item of items) {
        if (item.price < be<caret>
    }
    return best;
}
